call 32 "t_run.s" false
call 41 "never"
