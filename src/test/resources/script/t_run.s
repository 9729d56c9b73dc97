# sets variables, calls its host, waits on a choice and branches on the answer
stageID = 100
event = stageID
call 33 "Home"
call 45 "Which way?" ["left", "right"] false
way = call 46
if way == 1 goto right
call 41 "went left"
end
:right
call 41 "went right"
event = 110
