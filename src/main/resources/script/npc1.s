# the villager talks, then asks; the answer picks the next lines and the quest
# (the hero's name card shows his face face_as by name); once the quest is taken he only cheers the hero on
if event >= 114 goto thanks
if event >= 110 goto taken
call 39 "村民" "勇者大人，村外有<c=ff6c00,0,1>史莱姆</c>出没。" "" false
call 45 "要帮忙吗？" ["好的", "算了"] false
answer = call 46
if answer == 0 goto yes
call 39 "村民" "那请多保重。" "" false
end
:yes
call 39 "艾斯" "好的，交给我吧。" "" false
call 39 "村民" "太好了，拜托您了！" "" false
call 90 "除掉史莱姆" "村外的史莱姆威胁着村庄，去消灭它。" false
event = 110
end
:taken
call 39 "村民" "村外的<c=ff6c00,0,1>史莱姆</c>就拜托您了！" "" false
end
:thanks
call 39 "村民" "谢谢您除掉了史莱姆！" "" false
