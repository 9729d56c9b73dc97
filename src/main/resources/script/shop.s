# the merchant: the three shop lists (function 99) and the smithy (function 87)
call 39 "商人" "欢迎光临！" "" false
call 45 "需要什么？" ["装备", "药品", "宝石", "强化"] false
pick = call 46
if pick == 3 goto smith
call 99 pick
end
:smith
call 87
