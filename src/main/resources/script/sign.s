# the sign at the village's west side (tile trigger at column 3, row 14)
call 41 "往西：森林"
sign = 1
