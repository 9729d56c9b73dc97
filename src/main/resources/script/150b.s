# the wild, down the path: a slime and the slime king (a boss, sprite 201) jump out; killing the king ends the stage
call 37 "150b.s"
call 48 2 200 "l" 200 272 0
call 48 3 201 "l" 216 296 0
call 89 [201] [1] "150end.s" false
