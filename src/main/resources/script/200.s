# stage 3, the forest: the story goes on after an SMS (function 120, offer 3); the right soft key leads to the title menu
stageID = 200
call 120
call 33 "迷失森林"
call 35 "village"
call 38 48 160 "r"
call 34 false
