# the slime king is dead: story progress (the world map opens no stage past the third), the villager's quest is done
# (function 90), the companion leaves (function 114), the result screen (function 112)
event = 114
call 90 "除掉史莱姆" "村外的史莱姆威胁着村庄，去消灭它。" true
call 114
call 112
