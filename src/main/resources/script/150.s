# stage 2, the wild: the companion joins (function 113) with a revive potion; killing the monster ends the stage
stageID = 150
call 33 "迷失荒野"
call 35 "village"
call 38 48 160 "r"
call 113
call 75 4 1
call 48 2 200 "l" 200 272 0
call 89 [200] [1] "150end.s" false
call 115
call 34 false
