# stage 1, the village: title, map, hero, an NPC with a talk script, a monster, a tile trigger, then start
stageID = 100
call 33 "村庄"
call 35 "village"
call 38 48 160 "r"
call 48 1 1 "l" 160 96 0
call 55 1 "npc1.s" 0
call 48 3 1 "r" 48 64 0
call 55 3 "shop.s" 0
call 48 2 200 "l" 200 272 0
call 36 3 14 "sign.s"
call 36 9 22 "map.s"
call 34 false
