# the wild, down the path: the monster jumps out; killing it ends the stage
call 37 "150b.s"
call 48 2 200 "l" 200 272 0
call 89 [200] [1] "150end.s" false
