package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, Factory {

    public static GameCanvas instance;
    static Font font = GameUtils.smallFont;
    private static int fontHeight = font.getHeight();
    private boolean inBattle;
    private byte state;
    Image background;
    private ActionFile effect2;
    private ActionFile gameoverAnim;
    Image shouzhiImage;
    public static Image iconImage;
    public static Image frameImage;
    public static Image dpImage;
    private Image caromImage;
    private Image menuImage;
    private Image hintImage;
    private Image bannerImage;

    public static ActionFile cachedSpriteA;
    public static ActionFile cachedSpriteB;

    int buttonX;
    int arrowY;
    int cursorY2;
    private Image backButtonIcon;
    int kills;
    public Hero gameState;
    private Ball activeDialog;
    public Monster companion;
    private Vector triggers = new Vector(5);
    private Vector effects = new Vector(5, 2);
    private Vector bullets = new Vector(5, 2);
    private Vector bottomSprites2 = new Vector(5, 2);
    private Vector bottomSprites = new Vector(5, 2);
    public Vector drops = new Vector(10, 5);
    public Vector drops2 = new Vector(20, 5);
    public Vector effectsQueue = new Vector(10, 2);
    public Vector effectsPending = new Vector(10, 2);
    private Vector actors = new Vector(80, 10);
    long startTime2;
    long pauseStart;
    long pausedTotal;

    long elapsedSeconds;
    boolean active2;
    boolean isGameOver;
    public int stageId;
    public int eventId;
    static String[] eventKeys = { "event", "stageID" };
    private int cursorAnim;
    private int frameCounter;
    private int bonusCount;
    private int moveStep;
    private int elapsed;
    private int duration;
    private int barSlide;
    private final int lineHeight = font.getHeight() + 10;
    private final int barY = 126;
    private Ball[] ballSlots = new Ball[3];
    private int[][] cooldowns = new int[2][3];
    private int ballSpeed = 35;
    String[] lines;
    int charOffset = 0;
    int lineIndex = 0;
    boolean returnToGame;
    int linesPerPage = 0;
    int pageIndex = 0;
    int tick;
    public static String picPath = "/pic/";
    public static String actionPath = "/action/";
    private int gameoverY;
    private int gameoverFrame;
    private byte cursorRow;
    int offsetY;

    ActionFile playerHud;
    ActionFile cgSprite;
    ActionFile uiSprite;
    private int gameoverX;
    Image fallbackIcon;
	static Creature[] eventDefs;
    static ItemType[] cardDefs2;
    public MapView currentScene;
    Image fadeImage;
    int clipY;
    int panelX;
    boolean pageTurning;
    byte pageDelay;
    Image[] numImages;
    private final int[] sinTable = { 0, 5236, 10453, 15643, 20791, 25882,
	    30902, 35837, 40674, 45400, 50000, 54464, 58779, 62932, 66913,
	    70711, 74314, 77715, 80902, 83867, 86603, 89101, 91355, 93358,
	    95106, 96593, 97815, 98769, 99452, 99863, 100000 };
    public boolean autoBuy = false;
    boolean isSpecial;
    int resultStep;
    byte rankLevel;
    byte rewardIndex;
    boolean facingLeft;
    boolean resultDone;
    boolean hasTalked;

    // reads the item type table from a resource file
    private void loadItemTypes(String path) throws IOException {
	InputStream in = this.getClass().getResourceAsStream(path);
	DataInputStream stream = new DataInputStream(in);
	int count = stream.readInt();
	cardDefs2 = new ItemType[count];
	for (int i = 0; i < count; i++) {
	    cardDefs2[i] = new ItemType();
	    cardDefs2[i].id = stream.readByte();
	    cardDefs2[i].name = stream.readUTF();
	    cardDefs2[i].description = stream.readUTF();
	    cardDefs2[i].category = stream.readByte();
	    cardDefs2[i].price = stream.readInt();
	    cardDefs2[i].value = stream.readInt();
	    cardDefs2[i].level = stream.readByte();
	    cardDefs2[i].target = stream.readByte();
	    cardDefs2[i].effect = stream.readByte();
	    cardDefs2[i].rarity = stream.readByte();
	    cardDefs2[i].iconIndex = stream.readShort();
	}
	stream.close();
	in.close();
    }

    private void clearScene() {
	triggers.removeAllElements();
	effects.removeAllElements();
	bullets.removeAllElements();
	bottomSprites2.removeAllElements();
	bottomSprites.removeAllElements();
	drops.removeAllElements();
	drops2.removeAllElements();
	effectsQueue.removeAllElements();
	// drop items (type 13) are kept and re-added to the new scene below
	for (int i = 0; i < actors.size(); i++) {
	    Sprite actor = (Sprite) actors.elementAt(i);
	    if (actor != null) {
		if (actor.type == 13) {
		    effectsPending.addElement(actor);
		} else {
		    actor.release();
		}
	    }
	}
	GameUtils.resourceCache.clear();
	actors.removeAllElements();
	gameState.resetPosition();
	gameState.resetState();
	addActor(gameState);
	if (companion != null) {
	    companion.resetPosition();
	    companion.resetStatus();
	    addActor(companion);
	}
	for (int i = 0; i < effectsPending.size(); i++) {
	    Npc npc = (Npc) effectsPending.elementAt(i);
	    addActor(new Npc(-100 - i, npc.type, npc.lootType,
		    npc.posX > currentScene.width - npc.width ? currentScene.width - npc.width : npc.posX,
		    npc.posY > currentScene.height - npc.height ? currentScene.height - npc.height : npc.posY,
		    (byte) 8, (byte) 10, 300, (byte) GraphicsUtil.randomRange(0, 2), npc.payload));
	}
	effectsPending.removeAllElements();
    }
  
    private void loadImages() {
	iconImage = GraphicsUtil.loadGraphic(picPath + "num_01" + ".p");
	frameImage = GraphicsUtil.loadGraphic(picPath + "num_02" + ".p");
	dpImage = GraphicsUtil.loadGraphic(picPath + "text_dp" + ".p");
	caromImage = GraphicsUtil.loadGraphic(picPath + "text_carom" + ".p");

	cachedSpriteA = GameUtils.loadActionFile("skill_hurt",
		new String[] { "skill_hurt" }, false);
	cachedSpriteB = GameUtils.loadActionFile("skill_18",
		new String[] { "skill_18" }, false);
	playerHud = GameUtils.loadActionFile("skill_23",
		new String[] { "skill_22" }, false);
	cgSprite = GameUtils.loadActionFile("cg_1",
		new String[] { "cg_1" }, false);
    }

    public void addActor(Sprite actor) {
	actors.addElement(actor);
    }

    public void showMessage(String msg) {
	for (int i = 1; i >= 0; i--) {
	    if (cooldowns[1][i] > 0) {
		Ball tmp = ballSlots[i + 1];
		ballSlots[i + 1] = ballSlots[i];
		ballSlots[i] = tmp;
		cooldowns[0][i + 1] = cooldowns[0][i];
		cooldowns[1][i + 1] = cooldowns[1][i];

	    }
	}
	ballSlots[0].setText(msg);
	cooldowns[0][0] = -ballSlots[0].getWidth();
	cooldowns[1][0] = ballSpeed;
    }

    void dropRewards(Unit sprite) {
    if (!inBattle)
        return;

    int dropCount = 0;
    Vector drops = new Vector(9);

    // ==================== 掉落金钱 ====================
    if (!isSpecial) {
        Integer moneyAmount = Integer.valueOf(sprite.rollSpeed());
        drops.addElement(moneyAmount);
    }

    // ==================== 掉落装备 ====================
    for (int i = 0; i < sprite.template.equipChance.length; i++) {
        if (GraphicsUtil.randomRange(0, 100) < sprite.template.equipChance[i]) {
            int levelIndex = GraphicsUtil.randomRange(0, 7);
            Equipment equipment = new Equipment(
                eventDefs[sprite.template.equipIndex[i] + levelIndex * 10],
                sprite.template.equipCount[i]
            );
            drops.addElement(equipment);
        }
    }

    // ==================== 掉落道具 ====================
    for (int i = 0; i < sprite.template.itemChance.length; i++) {
        if (GraphicsUtil.randomRange(0, 100) < sprite.template.itemChance[i]) {
            byte itemType = sprite.template.itemIndex[i];
            ItemStack item = new ItemStack(
                cardDefs2[22 + itemType],
                1
            );
        }
    }

    // ==================== 掉落增益道具 ====================
    for (int i = 0; i < sprite.template.bonusChance.length; i++) {
        if (GraphicsUtil.randomRange(0, 100) < sprite.template.bonusChance[i]) {
            byte bonusType = sprite.template.bonusIndex[i];
            byte bonusLevel = sprite.template.bonusGroup[i];
            ItemStack item = new ItemStack(
                cardDefs2[6 + bonusLevel * 4 + bonusType],
                1
            );
        }
    }

    // ==================== 掉落金币袋（5%几率）====================
    if (drops.size() < 9 && GraphicsUtil.randomRange(0, 100) < 5) {
        // 根据怪物等级选择金币袋类型
        int moneyType = GraphicsUtil.randomRange(0, 2);

        if (sprite.level < 20) {
            if (moneyType < 1) {
                ItemStack item = new ItemStack(cardDefs2[0], 1);
                drops.addElement(item);
            } else {
                ItemStack item = new ItemStack(cardDefs2[3], 1);
                drops.addElement(item);
            }
        } else if (sprite.level < 40) {
            if (moneyType < 1) {
                ItemStack item = new ItemStack(cardDefs2[1], 1);
                drops.addElement(item);
            } else {
                ItemStack item = new ItemStack(cardDefs2[4], 1);
                drops.addElement(item);
            }
        } else if (sprite.level < 60) {
            if (moneyType < 1) {
                ItemStack item = new ItemStack(cardDefs2[2], 1);
                drops.addElement(item);
            } else {
                ItemStack item = new ItemStack(cardDefs2[5], 1);
                drops.addElement(item);
            }
        }
    }

    // ==================== 创建掉落物 ====================
    int dropAmount = drops.size();

    if (dropAmount <= 0)
        return;

    if (dropAmount == 1) {
        // 单个掉落物
        Object loot = drops.elementAt(0);
        byte lootType;

        if (loot instanceof ItemStack) {
            lootType = ((ItemStack) loot).type.id;
        } else if (loot instanceof Equipment) {
            lootType = ((Equipment) loot).template.id;
        } else {
            lootType = -1;
        }

        Npc lootDrop = new Npc(
            -100 - dropAmount,
            (byte) 13,
            lootType,
            sprite.posX + (sprite.width - gameState.iconWidth >> 1),
            sprite.posY + (sprite.height - gameState.iconHeight >> 1),
            (byte) 15,
            (byte) 10,
            300,
            isSpecial ? (byte) 2 : (byte) GraphicsUtil.randomRange(0, 2),
            drops.elementAt(0)
        );
        addActor(lootDrop);

    } else {
        // 多个掉落物，随机分布
        Vector availablePositions = new Vector(9);

        // 生成9个可用位置索引
        for (int i = 0; i < 9; i++) {
            availablePositions.addElement(Integer.valueOf(i));
        }

        for (int i = 0; i < 9; i++) {
            // 随机选择一个位置
            int randomIndex = GraphicsUtil.randomRange(0, availablePositions.size());

            Integer posIndex = (Integer) availablePositions.elementAt(randomIndex);
            availablePositions.removeElementAt(randomIndex);

            // 计算掉落位置（3x3网格）
            int dropX = sprite.posX + (sprite.width - gameState.iconWidth >> 1)
                      + (posIndex.intValue() % 3 - 1) * 30;
            int dropY = sprite.posY + (sprite.height - gameState.iconHeight >> 1)
                      + (posIndex.intValue() / 3 - 1) * 30;

            // 边界检查
            if (dropX < 15) dropX = 15;
            if (dropX > currentScene.width - 15) dropX = currentScene.width - 15;
            if (dropY < 15) dropY = 15;
            if (dropY > currentScene.height - 15) dropY = currentScene.height - 15;

            dropAmount--;
            Object lootObj = drops.elementAt(dropAmount);
            byte lootType;

            if (lootObj instanceof ItemStack) {
                lootType = ((ItemStack) lootObj).type.id;
            } else if (lootObj instanceof Equipment) {
                lootType = ((Equipment) lootObj).template.id;
            } else {
                lootType = -1;
            }

            Npc lootDrop = new Npc(
                -100 - dropAmount,
                (byte) 13,
                lootType,
                dropX,
                dropY,
                (byte) 15,
                (byte) 10,
                300,
                isSpecial ? (byte) 2 : (byte) GraphicsUtil.randomRange(0, 2),
                drops.elementAt(dropAmount)
            );
            addActor(lootDrop);

            if (dropAmount <= 0)
                break;
        }
    }
}

    void gameOver() {
	this.gameState.resetState();
	Image[] images;
	if (autoBuy) {
		showOption(2);
	} else {
   	    images = new Image[1];
	    images[0] = GraphicsUtil.loadGraphic(actionPath + "gameover.p");
	    this.gameoverAnim = ActionFile.loadFromResource(actionPath + "gameover.n",
		    images);
            this.isGameOver = true;
	    this.gameoverX = 0;
	    this.gameoverFrame = (byte) (this.gameoverAnim.frameCounts[0].count - 1);
	    this.state = 22;
	}
    }

    void drawText(Graphics g) {
	g.setColor(0);
	g.fillRect(0, 0, 240, 320);
	boolean draw = fadeImage != null;
	if (draw) {
	    g.setClip(0, clipY, fadeImage.getWidth(), fadeImage.getHeight());
	    g.drawImage(fadeImage, 0, clipY, 0);
	}
    if (this.lines == null)
	    return;

      for (int i = 0; i < lines.length; i++) {
        if (i == lineIndex) {
    	    if (lineIndex < linesPerPage)
    		g.setClip(10, panelX + fontHeight * i, this.charOffset,
    			fontHeight);
    	    else
    		g.setClip(10, panelX + fontHeight
    			* (i - linesPerPage * pageIndex), charOffset, fontHeight);
        } else if (i < lineIndex) {
    	    int lineWidth = 220;
    			if (lineIndex < linesPerPage) {
    			    g.setClip(10, panelX + fontHeight * i, lineWidth, fontHeight);
    			} else if (i >= linesPerPage * pageIndex) {
    			    g.setClip(10, panelX + fontHeight
    				    * (i - linesPerPage * pageIndex), lineWidth, fontHeight);
    			}
    	}
    	g.setColor(0xFFFFFF);
	    if (i < linesPerPage * pageIndex)
	    	continue;
		g.drawString(this.lines[i], 10, panelX + fontHeight
			* (i - linesPerPage * pageIndex), 0);
			}
		}

	 void updateText() {
		if (this.lineIndex < this.lines.length) {
			if (this.charOffset < font.stringWidth(lines[lineIndex]) - 2) {
				this.charOffset += 2;
			} else {
				if (pageTurning) {
					if (pageDelay < 30) {
						pageDelay++;
					} else {
						pageDelay = 0;
						pageTurning = false;
					}
					return;
				}
				lineIndex++;
				charOffset = 0;

				if (this.linesPerPage > 0) {
					pageIndex = lineIndex / this.linesPerPage;
					if (lineIndex % this.linesPerPage == this.linesPerPage - 1
							|| lineIndex == this.lines.length - 1) {
						pageDelay = 0;
						pageTurning = true;
						return;
					}
				}
			}
		} else {
			this.lines = null;
			pageIndex = 0;
			fadeImage = null;
			if (returnToGame)
				this.state = 10;
			else
				this.setKind((byte) 3);
		}
	}
    void skipText() {
		if (GameUtils.isFire(true)
				&& lineIndex < lines.length) {
			if (pageTurning) {
				pageTurning = false;
			} else if ((this.linesPerPage > 0
					&& lineIndex % linesPerPage == linesPerPage - 1)
					|| lineIndex == lines.length - 1) {
				pageDelay = 0;
				pageTurning = true;
				charOffset = font.stringWidth(lines[lineIndex]);
			} else {
				lineIndex++;
				if (this.linesPerPage > 0) {
					pageIndex = lineIndex / this.linesPerPage;
				}
				charOffset = 0;
			}

		}
	}

    
    public void resetTimer() {
        this.startTime2 = System.currentTimeMillis();
        this.pausedTotal = 0;
        this.elapsedSeconds = 0;
        this.kills = 0;
        this.gameState.maxCharge2 = 0;
    }
    public void pauseTimer() {
        if (this.startTime2 > 0) {
            this.pauseStart = System.currentTimeMillis();
        }
    }
    public void resumeTimer() {
        if (this.startTime2 > 0) {
            this.pausedTotal = this.pausedTotal + (System.currentTimeMillis() - this.pauseStart);
        }
    }
    public void enterResult() {
	this.gameState.resetBattle(true);
	
	this.facingLeft = false;
	this.resultDone = false;
	this.elapsedSeconds = (System.currentTimeMillis() - this.startTime2
		- this.pausedTotal) / 1000L;
	this.uiSprite = GameUtils.loadActionFile("ui_menu02",
		new String[] { "ui_menu02" }, false);
	this.numImages = new Image[2];
	for (int i = 0; i < this.numImages.length; i++)
	    this.numImages[i] = GraphicsUtil.loadGraphic(picPath + "num_0"
		    + (3 + i) + ".p");
	this.shouzhiImage = GraphicsUtil.loadGraphic(picPath + "shouzhi.p");
	this.resultStep = 0;
	long score = this.elapsedSeconds + (long) this.kills
		- (long) this.gameState.maxCharge2;

	if (score <= 1000L) {
	    this.rankLevel = 0;
	} else if (score <= 2000L) {
	    this.rankLevel = 1;
	} else if (score <= 3000L) {
	    this.rankLevel = 2;
	} else if (score <= 4500L) {
	    this.rankLevel = 3;
	} else
	    this.rankLevel = 4;
	this.saveState((byte) 29);
    }
    void releaseResult() {
	this.uiSprite.images = null;
	this.uiSprite = null;
	this.numImages = null;
	this.shouzhiImage = null;
	this.startTime2 = 0;
    }
    void drawResult(Graphics g) {
	this.uiSprite.drawSequence(g, 0, 120, 160);
	int w1 = this.numImages[0].getWidth() / 5;
	int h1 = this.numImages[0].getHeight();
	int w2 = this.numImages[1].getWidth() / 5;
	int h2 = this.numImages[1].getHeight();
	if (this.resultStep < 5) {
	    drawNumber(g, iconImage, (long) this.elapsedSeconds, 105, 121, 3, 0, 0);
	} else if (this.resultStep < 10) {
	    drawNumber(g, iconImage, (long) this.elapsedSeconds, 105, 121, 3, 0, 0);
	    drawNumber(g, iconImage, (long) this.gameState.maxCharge2, 105, 139, 3, 0, 0);
	} else if (this.resultStep < 15) {
	    drawNumber(g, iconImage, (long) this.elapsedSeconds, 105, 121, 3, 0, 0);
	    drawNumber(g, iconImage, (long) this.gameState.maxCharge2, 105, 139, 3, 0, 0);
	    drawNumber(g, iconImage, (long) this.kills, 105, 157, 3, 0, 0);
	} else if (this.resultStep < 25) {
	    drawNumber(g, iconImage, (long) this.elapsedSeconds, 105, 121, 3, 0, 0);
	    drawNumber(g, iconImage, (long) this.gameState.maxCharge2, 105, 139, 3, 0, 0);
	    drawNumber(g, iconImage, (long) this.kills, 105, 157, 3, 0, 0);
	    g.setClip((240 - w2 >> 1) + 50, (320 - h2 >> 1) - 12, w2, h2);
	    g.drawImage(this.numImages[1], 170 + (2 - this.rankLevel) * w2, 
		    148, 3);
	} else {
		drawNumber(g, iconImage, (long) this.elapsedSeconds, 105, 121, 3, 0, 0);
		drawNumber(g, iconImage, (long) this.gameState.maxCharge2, 105, 139, 3, 0, 0);
		drawNumber(g, iconImage, (long) this.kills, 105, 156, 3, 0, 0);
	    g.setClip((240 - w1 >> 1) + 50, (320 - h1 >> 1) - 12, w1, h1);
	    g.drawImage(this.numImages[0], 170 + (2 - this.rankLevel) * w1, 
		    148, 3);
	    if (this.resultStep > 28) {
		if (this.rewardIndex >= 0)
		    drawClippedImage(g, this.gameState.propIcon, 120 + (!this.facingLeft ? -24 : 9), 198, this.rewardIndex % 6 * 16, this.rewardIndex / 6 * 16, 16, 16);
		else {
	    drawClippedImage(g, this.fallbackIcon, 120 + (!this.facingLeft ? -24 : 9), 198, 0, 0, 16, 16);
		}
	    }

	    drawClippedImage(g, this.shouzhiImage, 120 + (!this.facingLeft ? -12 : 22), 212, 0, 0, this.shouzhiImage.getWidth(), this.shouzhiImage.getHeight());
	}
    }
    void updateResult() {
	if (!this.resultDone) {
	    if (this.resultStep < 25)
		this.resultStep++;
	} else {
	    if (this.resultStep < 40) {
		this.resultStep++;
		return;
	    }
	    if (autoBuy && !this.hasTalked && this.stageId == 157) {
                showOption(3);
            } else {
	    this.finishStage();
            }
	}
    }
    void finishStage() {
	this.state = 12;
	this.eventId = DataRegistry.get(eventKeys[0]).getIntValue();
	if (this.eventId >= 129) {
	    openScreen("350.s", true);
	} else {
	    openScreen("100.s", true);
	}
	this.gameState.hp = this.gameState.maxHp2;
	this.gameState.mp = this.gameState.maxMp;
	if (this.companion != null) {
	    this.companion.hp = this.companion.maxHp;
	}
	this.releaseResult();
    }

    void pickReward() {
	if (!this.resultDone)
	    if (GameUtils.isLeft()) {
		this.facingLeft = false;
	    } else if (GameUtils.isRight()) {
		this.facingLeft = true;
	    } else if (GameUtils.isPressed(9, true)
			|| GameUtils
				.isFire(true)) {
		this.resultDone = true;
            int r = GraphicsUtil.randomRange(0, 100);
        if (r < 30) {
            this.rewardIndex = 22;
        } else if (r < 20) {
            this.rewardIndex = (byte) (9 - this.rankLevel + GraphicsUtil.randomRange(0, 4) * 4);
        } else {
	    int v = 0;
            switch (this.rankLevel) {
            case 0: v = 10000; break;
            case 1: v = 5000; break;
            case 2: v = 3000; break;
            case 3: v = 2000; break;
            case 4: v = 1000; break;
            default: break;
            }
        this.rewardIndex = -1;
        gameState.addGold(v);
        showMessage("得到" + v + "枚金币");
    }
        if (this.rewardIndex >= 0) {
            this.gameState.inventory.addItem(cardDefs2[rewardIndex], 1);
            this.showMessage("得到" + cardDefs2[rewardIndex].name + "X 1");
        }
	    }
    }

    private void drawGameOver(Graphics g) {
	this.gameoverAnim.drawPose(g, this.gameoverY, this.gameoverX, 120, 160);
	 if (GameUtils.isReady())
         GraphicsUtil.drawImageRegion(g, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage.getHeight(), 0, 240 - bannerImage.getWidth() - 8 - GraphicsUtil.tickCount / 4 % 3, 320 - bannerImage.getHeight() - 8);
     else
        GraphicsUtil.drawImageRegion(g, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage.getHeight(), 2, 8 + GraphicsUtil.tickCount / 4 % 3, 320 - bannerImage.getHeight() - 8);
     
    }

    public int sin(int angle) {
	int index = angle % 360;
	if (index < 0)
	    index += 360;
	if (index <= 90)
	    return this.sinTableLookup(index);
	if (index <= 180)
	    return this.sinTableLookup(180 - index);
	if (index <= 270)
	    return -this.sinTableLookup(index - 180);
	return -this.sinTableLookup(360 - index);
    }

    public int cos(int deg) {
	return sin(deg + 90);
    }

    private int sinTableLookup(int angle) {
	return this.sinTable[angle / 3];
    }

}
