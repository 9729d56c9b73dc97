# stage 2, the wild: the companion joins (function 113) with a revive potion; down the path a slime and the slime king wait
stageID = 150
call 33 "迷失荒野"
call 35 "village"
call 38 48 160 "r"
call 113
call 75 4 1
call 36 9 18 "150b.s"
call 115
call 34 false
