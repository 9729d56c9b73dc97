package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, ScriptHost {
	public static GameCanvas instance;
	private Thread gameThread;
	static Font font = GameUtils.smallFont;
	private static int charWidth = font.stringWidth("是");
	private static int charHeight = font.getHeight();
	private byte state;
	private byte prevState;
	Image background;
	private ActionFile effect2;
	int cursorX;
	int buttonX;
	int buttonY;
	int arrowLeftX;
	int arrowRightX;
	int arrowY;
	// 资源
	private Image iconImage2;
	private Image borderImage;
	private Image iconImage3;
	private int animTick;
	static MusicPlayer bgm;
	static String coverMusicPath="/cover.mid";
	static byte lifeCount;
	static final byte[] volumeLevels = { 0, 33, 67, 100 };
	String title = "";
	private String[] recordTitles = { "", "" };
	private String[] saveSlotLabels = { "无存档", "存档点" };
	private int counter;
	int tick=0;
	public MapView currentScene;					//地图实例
	public int cameraX;								//相机位置x
	public int cameraY2;								//相机位置y
	Image background2;
	ActionFile overlay;
	DataRegistry flagStore;			//控制参数对应表
	static String[] eventKeys = { "event", "stageID" };
	//游戏过程控制参数
	public int stageId;
	public int eventId;
	private byte cameraMode;
	private int cursorAnim;
	private int moveDy;
	private int lastAnimTick;
	private int frameCounter;
	private int bonusCount;
	private int cameraY;
	private int moveStep;
	private int moveTotal;
	private boolean cameraLocked;
	private int elapsed;
	private int duration;
	private Sprite[] movers;
	private int[] hitValues;
	private int[] damageValues;
	private int[] moveLimits;
	private int[] delayValues;
	private boolean followPlayer;
	private byte dialogType;				//处理用Dialog类型
	private Ball currentEvent;
	private Vector dialogQueue= new Vector();
	private Vector dialogTypes= new Vector();
	private Vector delayQueue = new Vector();
	long startTime;
	long elapsedTime;
	private final int barY=126;
	private final int lineHeight=font.getHeight()+10;
	int linesPerPage=0;
	private Vector effectList = new Vector(5);
	Ball promptBox;
	ChoiceList optionList;
	int selectedIndex;
	boolean canCancel;
	boolean mapReady;
	private byte bagMode;
	public int focusIndex;
	private int mapDuration;
	private int shiftX;
	private int shiftY;
	private int scrollOffset;
	public static String picPath="/pic/";
	private int scrollLimit;
	private final int listCapacity;
	private short bagCursor1;
	private byte equipMode;
	private short cursor2;
	private byte subState;
	int scrollRow;
	private boolean optlistCancelPending;
	private Vector questTitles;
	private Vector questTexts;
	private Vector doneQuestTitles;
	private Vector doneQuestTexts;
	private Vector equippedItems;
	static MapObject[] cardDefs;
	static TileData[] unitDefs;
	static Item[] eventDefs;
	static Card[] cardDefs2;
	private Vector actors = new Vector(80, 10);
	public Player gameState;
	public Companion companion;
	private boolean allowInput;
	public static final String[] textColors = { "ffffff", "002aff", "ff00e4", "FFD800", "ff6c00", "d70369" };
	public static int speedDiv=80;
	byte actionStep;
	boolean[] enabledSlots;
	byte optionMode;
	byte lastSelected;
	Vector inventory = new Vector(4);

	public void showText(String text) {
		showDialog(text, 0, (byte) 0);
		flagStore.markDirty();
	}

	public void showTimedText(String text, int pause) {
		showDialog(text, pause, (byte) 1);
		flagStore.markDirty();
	}

	public void addQuest(String questTitle, String questText, boolean done) {
		if (!done) {
			questTitles.addElement(questTitle);
			questTexts.addElement(questText);
		} else {
			doneQuestTitles.addElement(questTitle);
			doneQuestTexts.addElement(questText);
		}
		// 提示所用的软键取决于按键布局
		if (GameUtils.useLeftSoftKey()) {
			showNotice("当前任务已更新。请使用左软键查看");
		} else {
			showNotice("当前任务已更新。请使用右软键查看");
		}
	}

	public void openSelection(String prompt, ValueList choices, boolean canCancel) {
		String[] choiceArray = new String[choices.size()];
		for(int i=0;i<choiceArray.length;i++){
			choiceArray[i]=((Label)choices.get(i)).getCaption();
		}
		showOptionBox(prompt, choiceArray, canCancel);
		flagStore.markDirty();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void showOptionBox(String prompt, String[] choices, boolean canCancel) {
		if (prompt == null) {
			promptBox = null;
		} else if (prompt.length() == 0) {
			promptBox = null;
		} else {
			promptBox = new Ball(prompt, 180, 80, font.getHeight() / 3, font.getHeight(), font);
		}
		int rowHeight = charHeight + 5;
		optionList = new ChoiceList(choices, 120, rowHeight, 3, font, true);
		this.canCancel = canCancel;
		selectedIndex = -1;
		state = 11;
	}

	void showDialog(String text, int pause, byte type) {
		GameUtils.clearKeys();
		startTime=pause;
		elapsedTime=0;

		Ball dialog = null;
		if(type==0){
			dialog = new Ball(text,220,270,font.getHeight()/10,font.getHeight(),font);
		} else if(type==1){
			dialog = new Ball(text,220,106,font.getHeight()/10,font.getHeight(),font);
			dialog.setCaptions();
		}

		//判断当前有没有Dialog
		if(currentEvent==null){
			currentEvent=dialog;
			dialogType=type;
		} else {
			//如果有的话就加入队列
			dialogQueue.addElement(dialog);
			dialogTypes.addElement(new Byte(type));
			delayQueue.addElement(new Integer(pause));
		}
		if(this.state!=17){
			prevState=this.state;
		}
		//显示后进入文字框显示状态
		state=17;
	}

	public void stopMusic() {
		if(lifeCount>0&&bgm!=null){
			bgm.stop();
			bgm=null;
		}
	}
	public void moveCamera(int dx,int dy,int delay,boolean wait) {
		if(currentScene!=null){
			currentScene.moveTo(dx,dy,delay,wait);
		}
	}
	public void addGold(int delta_gold, boolean show) {
		gameState.inventory.gold+=delta_gold;
		if(gameState.bonusUnlocked[0]==false&&
			gameState.inventory.gold>=1000000){
			gameState.bonusUnlocked[0]=true;
			gameState.skillBonuses[0][0]=gameState.maxHp*10/100;
			}
		final int GoldLimit=99999999;
		if(gameState.inventory.gold>GoldLimit){
			gameState.inventory.gold=GoldLimit;
		}
		if(gameState.inventory.gold<0){
			gameState.inventory.gold=0;
		}
		if(show){
			if(delta_gold>0){
				showDialog("得到  <c="+
				textColors[3]+
				",0,"+
		 		"1>"+
		 		delta_gold+"金币", 0, (byte) 1);
			} else {
				showDialog("失去  <c="+
					textColors[3]+
					",0,"+
			 		"1>"+
			 		delta_gold+"金币", 0, (byte) 1);
			}
		flagStore.markDirty();
		}
	}

	public void addItem(int eId,int num,boolean EventDialog) {
		Equipment item=new Equipment(eventDefs[eId], (byte)num);

		gameState.inventory.addEquipment(item);

		if(EventDialog){
			showDialog("得到"+item.getColoredName(), 0, (byte) 1);
			flagStore.markDirty();
		}
	}
	public void addBagItemDef(int eId) {
		gameState.inventory.addEquipmentDef(eventDefs[eId]);
	}
	public void selectSlot(int eId) {
		if(eId>=0){
			Equipment equipment=null;
			for(int i=0;i<gameState.inventory.items.size();i++){
				Object o=gameState.inventory.items.elementAt(i);
				if(o instanceof Equipment){
					if(((Equipment)o).template.kind==eId){
						equipment=(Equipment)o;
						break;
					}
				}
			}
			if(equipment!=null){
			gameState.equipItem(eventDefs[eId].category, equipment);
			}
		}	else {
			gameState.equipItem((byte) 0,null);
		}
		}
	public void clearSlot(int slot) {
		if(gameState.equipment[slot]!=null){
			gameState.equipItem((byte)slot, null);
		}
	}

	public void addCard(int tid,int num,boolean EventDialog) {
		gameState.inventory.addStack(cardDefs2[tid], num);
		adjustSlotCount(cardDefs2[tid], num, true);
		ItemStack stack=new ItemStack(cardDefs2[tid], num);

		if(EventDialog){
			showDialog("得到 <c="+
				textColors[3]+
		 		">"+
		 		num+
		 		"</c>个"+
		 		stack.getDisplayText()+"!", 0, (byte) 1);
			flagStore.markDirty();
		}
	}
	public void addCardQuietly(int tid,int num){
	    gameState.inventory.addStackById(cardDefs2[tid].id,num);
	    adjustSlotCount(cardDefs2[tid], num, true);

	}
	public int getCardQuantity(int tid){
		for(int i=0;i<gameState.inventory.items.size();i++){
			Object o=gameState.inventory.items.elementAt(i);
			if(o instanceof ItemStack){
				if(((ItemStack)o).type.id==tid){
					ItemStack stack =(ItemStack)o;
					return stack.count;
				}
			}
		}
		return 0;
	}

	public void showStatus(String text) {
			showMessage(text);
	}
	public void setActorLevel(int eID, int level) {
		Sprite it=findActor(eID);
		if(it!=null){
			it.level=level;
		}
	}
	public void centerViewOn(int x, int y, int animSpeed, boolean saveCamera){
        cameraMode=0;
        cursorAnim=animSpeed;
        moveDy=animSpeed;

		int targetX=x-120;
        int targetY=y-120;
        if(targetX<0) targetX=0;
        if(targetX>currentScene.width - 240) targetX=currentScene.width - 240;
        if(targetY<0) targetY=0;
        if(targetY>currentScene.height - 320) targetY=currentScene.height - 320;
        lastAnimTick=targetX;
        frameCounter=targetY;


        if(saveCamera){
		//记忆当前转换目的地
          bonusCount=cameraX;
          cameraY=cameraY2;
        }

		 this.state=13;

    flagStore.markDirty();
	}
	public void restoreView(int animSpeed, boolean saveCamera){
       cameraMode=0;
       lastAnimTick=bonusCount;
       frameCounter=cameraY;
       cursorAnim=animSpeed;
       moveDy=animSpeed;


       if(saveCamera){
  		//记忆当前转换目的地
         bonusCount=cameraX;
         cameraY=cameraY2;
       }

		 this.state=13;

   flagStore.markDirty();
	}
	public void startSlide(int selectedNum, int selectedNum2, int animSpeed, boolean saveCamera){
    cameraMode=1;
    cursorAnim=selectedNum>0?animSpeed:-animSpeed;
    if(selectedNum==0)cursorAnim=0;
	moveDy=selectedNum2>0?animSpeed:-animSpeed;
	if(selectedNum2==0)moveDy=0;

	moveTotal=Math.abs(selectedNum)>Math.abs(selectedNum2)?  Math.abs(selectedNum)/animSpeed: Math.abs(selectedNum2)/animSpeed;
	          moveStep=0;

	if(saveCamera){
		//记忆当前转换目的地
	  bonusCount=cameraX;
	  cameraY=cameraY2;
	}

	 this.state=13;

	flagStore.markDirty();
	}
	public void startTimer(int times){
      if(state!=19){
        elapsed=0;
        duration=times;
        prevState=state;
        state=19;
        flagStore.markDirty();
      }
	}
	public void setCameraTarget(int posX, int posY) {
	        bonusCount=cameraX;
	        cameraY=cameraY2;                     //记忆当前转换目的地
	        cameraX=posX-120;
	        cameraY2=posY-160;
	        currentScene.scrollTo(cameraX,cameraY2);
	}

    private void setPaused(boolean locked) {
       cameraLocked=locked;
     }

    public void setMapParams(int width, int duration, int mode) {
        mapReady = true;
        if(width == -1){
        	focusIndex = 1000000000;
        } else {
        	focusIndex = width / speedDiv;
        }
        mapDuration = duration;
        bagMode = (byte) (mode & 0xff);
    }

    public void loadSignMap() {
        background2 = ResourceLoader.loadImage(picPath+"map_sign.p");
        String[] names = new String[1];
        names[0] = "sign_map";
        overlay = GameUtils.loadActionFile("sign_map", names, false);
        eventId=DataRegistry.get(eventKeys[0]).getValueInt();
        state=28;
    }
   public void resetMapOffset(){
       shiftX=0;
       shiftY=0;
       mapReady = false;
   }

	public void setFloatingText(int x, int y, String newText) {
        boolean front = false;
        if (newText == null) {
            newText = "";
        }
        for(int i=0;i<this.effectList.size();i++){
        	Caption text=(Caption)this.effectList.elementAt(i);
        	if(text.left==x&&text.top==y){
        		front=true;
        		if(newText.length()==0){
        			this.effectList.removeElementAt(i);
        		} else {
        			text.text=newText;
        		}
        		break;
        	}
        }
        	if(!front) {
        		if(newText.length()>0){
        			this.effectList.addElement(new Caption(x,y,newText));
        		}
            }
	}
	public void removeFloatingText(String removeText) {
		int i=0;
		while(i<this.effectList.size()){
        	Caption text=(Caption)this.effectList.elementAt(i);
        	if(text.text.equals(removeText)){
        		this.effectList.removeElementAt(i);
        		continue;
        	}
        	i++;
        }
	}
    public String getFloatingText(int x,int y) {
		for(int i=0;i<this.effectList.size();i++){
        	Caption text=(Caption)this.effectList.elementAt(i);
        	if(text.left==x&&text.top==y){
        		return text.text;
        	}
        }
		return null;
	 }

   void applyPlayerEffect(int animatableId, int atk, int prepFrame){
       gameState.inBattle=true;
       gameState.setSkillSlot(animatableId,atk,prepFrame);
       flagStore.markDirty();
   }
   void configureActor(int actorId, int toX_speed,boolean toY_solid,boolean toH_onTop,int prepareFrame){
      movers = new Sprite[1];
      movers[0]=findActor(actorId);
     if(movers[0]!=null){
       movers[0].speed=toX_speed;
       movers[0].speedStep=(byte)(toX_speed>>2);
       movers[0].solid=toY_solid;
       movers[0].active=toH_onTop;
       movers[0].frameIndex=0;
       movers[0].configured=true;

       if((prepareFrame>=0)
          &&(movers[0].kind==10||movers[0].kind==9)
          &&movers[0].speedStep>=5){
    	   ((Unit)movers[0]).setSkillValue(prepareFrame);
    	  }
     }
   flagStore.markDirty();
  }
   void configureActors(ValueList ids, ValueList speeds, ValueList solids, ValueList actives, ValueList frames){
      int count = ids.size();
      movers = new Sprite[count];
      for(int i = 0; i < count; ++i){
        movers[i] = findActor( ((IntValue)ids.get(i)).getValue());
        if(movers[i] != null){
          movers[i].speed = ((IntValue)speeds.get(i)).getValue();
          movers[i].solid = ((BoolValue)solids.get(i)).getValue();
          movers[i].active = ((BoolValue)actives.get(i)).getValue();
          movers[i].frameIndex = 0;
          movers[i].configured=true;

          int prepareFrame=((IntValue)frames.get(i)).getValue();
          if( (prepareFrame>=0)
        		   &&(movers[i].kind==10||movers[i].kind==9) ){
            	 	((Unit)movers[i]).setSkillValue(prepareFrame);
              }
        }
      }
	flagStore.markDirty();
  }
   void resetActor(int actorId){
      Sprite actor = findActor(actorId);
      if(actor != null){
    	  actor.solid=false;
    	  actor.active=false;

    	  actor.configured=false;
          actor.restart();
      }
    }
   void setActorActive(int actorId, boolean pTrue) {
      Sprite actor = findActor(actorId);
      if(actor != null){
       actor.stopped=pTrue;
       if(pTrue){
            actor.restart();
          }
        }
  }
   void buildItemList(int listType) {
        equippedItems.removeAllElements();
        if (listType == 0) {
            for (int i = 0; i < eventDefs.length; i++) {
            	if(eventDefs[i].category!=4&&eventDefs[i].category!=5){
                equippedItems.addElement(new Equipment(eventDefs[i], (byte) 0));}
            }
        } else if (listType == 1) {
            for (int j = 0; j < 6; j++) {
                equippedItems.addElement(new ItemStack(cardDefs2[j], 1));
            }
        } else {
        	for (int i = 0; i < eventDefs.length; i++) {
            	if(eventDefs[i].category==4||eventDefs[i].category==5){
                 equippedItems.addElement(new Equipment(eventDefs[i], (byte) 0));}
            }
            for (int j = 6; j < cardDefs2.length; j++) {
                equippedItems.addElement(new ItemStack(cardDefs2[j], 1));
            }
        }
        loadEquipImages();
        optlistCancelPending = false;
         cursor2 = 0;
        openListMenu(equippedItems);
        state = 15;
    }
    void closeShop() {
          if(companion != null){
            companion.release();
            companion = null;
            removeActor(-2);
          }
    }

    void syncShopData() {
      createCompanion();
      companion.animState=gameState.animState;
      companion.direction=gameState.direction;
      companion.posX=gameState.posX;
      companion.posY=gameState.posY;
    }
      void resetStage() {
	    		loadEquipImages();
				 bagCursor1 = 0;
				 subState = 0;
				showEquipUpgrade();
				state = 27;
      }

     private void setActorOffset(int actorId, int x,int y) {
              Sprite actor = this.findActor(actorId);
              if(actor != null){
                actor.offsetX = x;
                actor.offsetY = y;
              }
            }

     private void setActorLayer(int actorId, int order) {
       Sprite layer = this.findActor(actorId);
       if(layer != null)
         layer.layerOrder = order;
    }

public void spawnActor(int uid, int stratVal, byte targetVal, int leftVal, int topVal, int frameDelay){
     try {
       stageId = DataRegistry.get(eventKeys[1]).getValueInt();
       MapObject sortAct = null;                                        //对应SORTID的对象
       for (int i = 0; i < cardDefs.length; i++) {
         sortAct = cardDefs[i];
         if (sortAct.sortId == stratVal) {
           break;
         }
       }

       if (sortAct == null) { throw new Exception("No Such SortID: " + stratVal); }

       Sprite act;                                         //生成Actor对象实体

       switch (sortAct.kind) {
           case 0:
           case 9: {
               TileData unit = null;
               for (int i = 0; i < unitDefs.length; i++) {
                 unit = unitDefs[i];
                 if (unit.sortId == stratVal) {
                   break;
                 }
               }
               if (unit == null) { throw new Exception("No Such SortID: " + stratVal); }

               act = new Unit(uid, unit, leftVal, topVal);
               break;
           }
           case 10: {
        	   TileData unit2 = null;
               for (int i = 0; i < unitDefs.length; i++) {
                 unit2 = unitDefs[i];
                 if (unit2.sortId == stratVal) {
                   break;
                 }
               }
               if (unit2 == null) { throw new Exception("No Such SortID: " + stratVal); }

               act = new Unit(uid, unit2, leftVal, topVal);
             break;
           }
           default:
               act = new Npc(uid, sortAct, leftVal, topVal);
               ((Npc)act).setKind(targetVal);
               break;
       }

       if (act != null) {
         act.setMode(targetVal);
         act.startDelay = frameDelay;
         addActor(act);
 	   }
     }catch(Throwable thrown){ throw sneakyThrow(thrown); }
  }
        void setAllActorSpeed(int eID, int delay){
    	  for (int i = 0; i < this.actors.size(); i++) {
    	      Sprite itx = (Sprite) this.actors.elementAt(i);

    	      if (itx != null) {
    	        if (itx.groupId==eID) {
    	        	((Unit)itx).unitLevel=(short) (byte) delay;
    	        	((Unit)itx).applyLevel();
    	        }
    	      }
    	    }
      }

   public void setPlayerPosition(int x, int y, byte mode) {
              gameState.posX=x;
              gameState.posY=y;
              gameState.setMode(mode);
              gameState.restart();

              if(companion!=null){
                companion.posX=x;
                companion.posY=y;
                companion.setMode(mode);
              }

            centerCamera();
   }
    public void setShopPosition(int x, int y, byte mode){
           if(companion==null) createCompanion();
           companion.posX=x;
           companion.posY=y;
           companion.setMode(mode);
    }


   public void setActorMode(int eId, byte mode) {
                         Sprite actor = findActor(eId);
                         if(actor!=null){
                           actor.setMode(mode);
                         }
            }

  public void setTargetIndex(int plySITUATION) {

        lastSelected = (byte)plySITUATION;
        optionMode = -1;
        actionStep=2;
        flagStore.markDirty();
    }
 public void setOptionList(ValueList data, int slot){
     optionMode =(byte) slot;
     if(slot==0){
     enabledSlots = new boolean[4];
     for(int i = 0; i < enabledSlots.length; ++i){
      enabledSlots[i] = true;
     }
     }
       inventory . removeAllElements();
       int elemCount = data.size();
       for(int i = 0; i < elemCount; ++i){
         inventory.addElement((IntValue)data.get(i));
       }
       actionStep=1;
       flagStore.markDirty();
    }

     public void setAllowInput(boolean event) {
       allowInput=event;
     }


private void allocTargets(int count){
    movers = new Sprite[count];
    hitValues = new int[count];
    damageValues = new int[count];
    moveLimits = new int[count];

    delayValues=new int[count];
  }

 public void setSingleTarget(int eId,int skillW,int distance,int attackSpeed){
     allocTargets(1);
     movers[0]=this.findActor(eId);


     hitValues[0]=skillW;
     damageValues[0]=distance;
     moveLimits[0]=attackSpeed;
     delayValues[0]=0;
     state=20;
     flagStore.markDirty();
  }
 public void setMultiTargets(ValueList actorIds, ValueList directs, ValueList rests, ValueList speeds){
     int count=actorIds.size();
     allocTargets(count);
     for(int i=0;i<count;i++){
     movers[i]=this.findActor(((IntValue)actorIds.get(i)).getValue());
     hitValues[i]=parseDirection(((Label)directs.get(i)).getCaption());
     damageValues[i]=((IntValue)rests.get(i)).getValue();
     moveLimits[i]=((IntValue)speeds.get(i)).getValue();
     delayValues[i]=0;

     }
     state=20;
     flagStore.markDirty();
 }

 public void setTargetsWithValues(ValueList eId, int skillW,  int distance, int attackSpeed){
    int count=eId.size();
    allocTargets(count);
    for(int i=0;i<count;i++){
    movers[i]=this.findActor(((IntValue)eId.get(i)).getValue());
    hitValues[i]=skillW;
    damageValues[i]=distance;
    moveLimits[i]=attackSpeed;

    delayValues[i]=0;
    }
    state=20;
    flagStore.markDirty();
  }

private void setPlayerTarget(int skillId, int range, int speed, boolean usingOriginalSpeed){
	   allocTargets(1);
     movers[0]=gameState;
     hitValues[0]=skillId;
     damageValues[0]=range;
     moveLimits[0]=speed;
     delayValues[0]=0;
     followPlayer=usingOriginalSpeed;
     state=20;


}

      public void showPlayerTarget(int skillId, int range, int speed, boolean usingOriginalSpeed){
       setPlayerTarget(skillId,range,speed,usingOriginalSpeed);
     flagStore.markDirty();
     }


    private Sprite findActor(int actorId) {
              for(int i = actors.size()-1; i >= 0; --i){ //从后往前查找
                Sprite actor =(Sprite) actors.elementAt(i);
                if(actor != null && actor.id == actorId)
                {
                  return actor;
                }
              }
              return null;
          }
    private void setActorLocked(int actorId, boolean locked){
     Sprite actor=findActor(actorId);
     if(actor!=null){
       actor.locked=locked;
     }
    }

     private void removeActor(int actorId) {
         for (int i = this.actors.size() - 1; i >= 0; --i) {
           Sprite itx =  (Sprite) this.actors.elementAt(i);

           if (itx != null) {
             if (itx.id == actorId) {
               this.actors.removeElementAt(i);

               return;
             }
           }
         }
       }

  public void setActorLabel(int actorId, String labelText, int labelSlot) {
         Sprite actor = this.findActor(actorId);
         if (actor != null) {
           if (labelText != null) {
             if (labelText.length() == 0) {
               labelText = null;
             }
           }

           if (labelSlot == 0) {
             actor.label = labelText;
           } else if(labelSlot == 1){
        	   actor.label2 = labelText;
           } else {
        	   actor.label3 = labelText;
           }

         }
   }
  public void clearActorLabel(int actorId, int labelSlot) {
        Sprite actor = this.findActor(actorId);
        if (actor != null) {
          if (labelSlot == 0) {
            actor.label = null;
            } else if(labelSlot == 1){
           	   actor.label2 = null;
             } else {
             actor.label3 = null;
            }
          }

  }
  void resetAnimations(){
	  releaseUiImages();
	  loadMenuImages();
  }
}
