# new game: story progress and the first stage
stageID = 100
event = 100
call 32 "100.s" true
