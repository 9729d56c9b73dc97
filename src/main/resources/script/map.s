# the village exit: the game is saved into slot 0 (function 104), then the world map (function 72)
call 104
call 72
