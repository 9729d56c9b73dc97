# the monster of the wild is dead: story progress, the companion leaves (function 114), the result screen (function 112)
event = 115
call 114
call 112
