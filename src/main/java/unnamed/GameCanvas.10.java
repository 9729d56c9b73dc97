package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, Factory {
	public static GameCanvas instance;
	static Font font = GameUtils.smallFont;
	private static int charWidth = GameCanvas.font.stringWidth("是");
	private static int fontHeight = GameCanvas.font.getHeight();

	private byte state;

	Image background;
	Image backImage;

	private byte menuIndex;

	int counter;
	int selectedIndex;
	int confirmTotalCost;
	int costUnitPrice;
	int costAmount;
	int confirmQuantity;
	int scrollOffset;

	private Image iconImage;
	private Image titleImage;

	private int duration;

	private Image backButtonIcon;

	static MusicPlayer bgm;
	static String coverMusicPath = "/cover.mid";

	private String[] recordTitles = {"", ""};
	private String[] saveSlotLabels = {"无存档", "存档点"};
	String[] recordKeys = {"record0", "record1"};

	boolean pendingReset;
	boolean active2;

	private int moveStep;

	int tick = 0;
	int counter2 = 0;

	boolean gameOver;

	public MapView currentScene;
	DataRegistry flagStore;

	private String message2;
	private byte loadMode;

	static String[] eventKeys = {"event", "stageID"};

	public int stageId;

	private int lastAnimTick;
	private int moveTicks2;
	private int scrollStep;
	private int animFrame;
	private int animDelay;

	public boolean paused;

	private byte dialogType;
	private Ball currentEvent;

	long startTime;

	int linesPerPage = 0;
	int pageIndex = 0;

	private boolean inBattle;

	private int dragStartX;
	private int dragStartY;

	Ball dialogBox;
	TextList barGauge;

	int eatInterval;

	boolean choiceCancelable;

	Ball messageBox;
	String currentName;

	private boolean faceMirrored;
	private Image nameBarImage;
	private Image faceImage;

	ActionFile menuFont;

	public int itemType;

	private String recordText;
	private int bufferX;
	private int bufferY;
	private int cursorStep;

	public static String actionPath = "/action/";

	private final int frameDelay;

	private byte actionIndex;
	private short cursor2;

	int countdown;
	int detailY;
	int boxWidth;
	int boxHeight;
	int bagPageStart;
	int bagPageCount;

	private Image[] arrowImages;
	private boolean cancelPending;
	private Image[] digitImages;
	public Image boxImage;
	private Image bagIcon;
	private ActionFile equipMenuSprite;
	private Ball tooltip;
	private int listOffset;
	private String[] helpLines2;
	private boolean dialogOpen;
	private Vector equippedItems;

	byte busy2;

	private int amount;
	private int moveTicks;
	private byte triggerDirection;

	public GameState gameState;
	public boolean hasWeapon;
	private boolean noWeaponMsg;
	public boolean busy3;
	public boolean exitRequested;
	private boolean busy;

	byte nextState2;
	Vector hitAreas;
	boolean unlockFlag;
	boolean actionPending2;
	ActionFile arrowSprite;

	void paintSummary(Graphics graphics) {
		this.equipMenuSprite.drawSequence(graphics, 15, 120, 160);
		drawItemGrid(graphics, 42, 117, 8, 3, 19, 19, !this.dialogOpen ? this.bagPageStart : 0,
				this.equippedItems);

		drawItemGrid(graphics, 42, 182, 8, 3, 19, 19, this.dialogOpen ? this.bagPageStart : 0,
				this.gameState.inventory.items);

		drawImageFrame(graphics, this.bagIcon, 194, 117, 52,
				this.dialogOpen ? 0 : this.bagPageStart, this.dialogOpen ? 1 : this.bagPageCount);

		drawImageFrame(graphics, this.bagIcon, 194, 182 ,52,
				this.dialogOpen ? this.bagPageStart : 0, !this.dialogOpen ? 1 : this.bagPageCount);

		if (!this.dialogOpen) {
			this.equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.tickCount,
					50 + this.cursor2 % 8 * 19,
					134 + (this.bagPageStart > 2 ? 2 : this.bagPageStart) * 19);
		} else {
			this.equipMenuSprite.drawPose(graphics, 6, GraphicsUtil.tickCount,
					50 + this.cursor2 % 8 * 19,
					199 + (this.bagPageStart > 2 ? 2 : this.bagPageStart) * 19);
		}
		drawNumber(graphics, this.digitImages[1],
				this.gameState.inventory.ownerId, 134, 243, 8, 0, 1);

		if (this.cancelPending) {
			int i = 4 + fontHeight;
			if (this.busy2 == 0) {
				String str1 = "总价："+ moveTicks;
				String str2 = "数量：" + amount;
				int j = 240 - font.stringWidth(str1) >> 1;
				int k = 240 - font.stringWidth(str2) >> 1;
				int m = font.stringWidth(str1)+30;
				int n = 240 - m >> 1;
				int i1 =320-(i << 2 )>> 1;
				drawFramedPanel(graphics,this.boxImage,n-4,i1-4,this.boxImage.getHeight(),this.boxImage.getHeight(),m+8,(i << 1) +8);
				
				graphics.setClip(n,i1,m,i << 1);
				int i2 = i1 + (i - font.getHeight() >> 1);
				GraphicsUtil.drawDefaultString(graphics,str1,j,i2,0xebe961, (byte)0);
				GraphicsUtil.drawDefaultString(graphics,str2,k,i2+i,0x0000ff,(byte)-1);
				drawTextBlockTinted(graphics, this.helpLines2, this.listOffset+16, i, 240-this.listOffset-10>>1, i1+(i<<1)+5,this.actionIndex, 0xff6c00, -1 , (byte)0);
				GraphicsUtil.drawImageRegion(graphics, this.arrowImages[1], 0, 0, this.arrowImages[1].getWidth(), this.arrowImages[1].getHeight(),2, (240+font.stringWidth(str2)>>1)+3+GraphicsUtil.frameIndex%3, i2+i+7);
				GraphicsUtil.drawImageRegion(graphics, this.arrowImages[1], 0, 0, this.arrowImages[1].getWidth(), this.arrowImages[1].getHeight(),0, k-this.arrowImages[1].getWidth()-3-GraphicsUtil.frameIndex%3, i2+i+7);
			}else if(this.busy2==1){
				drawTextBlock(graphics, this.helpLines2, this.listOffset, i);
			}
		}else if(this.tooltip != null) {
			drawFramedPanel(graphics, this.boxImage, this.countdown - 5, this.detailY - 5 , this.boxImage.getHeight(), this.boxImage.getHeight(), this.boxWidth + 10, this.boxHeight + 10);
			this.tooltip.paint(graphics,this.countdown, this.detailY);
		}

		if (GameUtils.isReady()) {
			GraphicsUtil.drawImageRegion(graphics, this.backButtonIcon, 0, 0,
					this.backButtonIcon.getWidth(), this.backButtonIcon.getHeight(), 0,
					240 - this.backButtonIcon.getWidth() - 8 - GraphicsUtil.tickCount/ 4 % 3,
					320 - this.backButtonIcon.getHeight() - 8);
		} else {
			GraphicsUtil.drawImageRegion(graphics, this.backButtonIcon, 0, 0,
					this.backButtonIcon.getWidth(), this.backButtonIcon.getHeight(), 2,
					8 + GraphicsUtil.tickCount / 4 % 3,
					320 - this.backButtonIcon.getHeight() - 8);
		}
	}

	void paintTitleBar(Graphics graphics) {
		if (this.messageBox != null) {
			int j = 8 + this.messageBox.getHeight();
			int i = 320 - j;
			if(this.faceImage != null) {
				int k = 240 -this.faceImage.getWidth();
				if(this.currentName.equals("阿希娜")){
				      k = k+2;
				}
				if((this.faceMirrored == false) && (!this.currentName.equals("艾斯"))) {
					GraphicsUtil.drawImageRegion(graphics, this.faceImage,// 获取指定的区域的图像
						0, 0, this.faceImage.getWidth(), this.faceImage.getHeight(), 2, k ,i - this.faceImage.getHeight() + 2);
				}else {
					drawClippedImage(graphics, this.faceImage, 0,i - this.faceImage.getHeight() + 2, 0 , 0 , this.faceImage.getWidth() ,this.faceImage.getHeight() );
				}
				
			}
			drawClippedImage(graphics, this.nameBarImage, 1, i - this.nameBarImage.getHeight(),
					0, 0, this.nameBarImage.getWidth(), this.nameBarImage.getHeight());
			drawFramedPanel(graphics, this.boxImage, 0, i, this.boxImage.getHeight(),
					this.boxImage.getHeight(), 240, j);
			GameUtils.applyClip(graphics);

			GraphicsUtil.drawOutlinedString(graphics, this.currentName,
					90 - font.stringWidth(this.currentName) >> 1,  i - 32 + (34 - fontHeight >> 1), -1,
					0x000000, (byte) 1);

			this.messageBox.paint(graphics, 10, i + 4);

			this.arrowSprite.drawPose(graphics, 4, GraphicsUtil.tickCount, 230, 310);
		}
	}

	void paintMenuList(Graphics graphics) {
		int j = 0;
		int k = 0;

		if (this.currentEvent != null) {
			GameUtils.applyClip(graphics);

			if (this.dialogType == 0) { // 全屏
				GameUtils.fillClip(graphics, 0x000000);
				
				this.currentEvent.paint(graphics, 10, 25);
			} else if (this.dialogType == 1) {
				int i = (320 - this.currentEvent.getHeight()) / 2 -10;
				j = 10;
				int m = this.currentEvent.value < this.currentEvent.getHeight() ? this.currentEvent.value
						: this.currentEvent.getHeight();

				drawFramedPanel(graphics, this.boxImage, k , i - 10, this.boxImage.getHeight(), this.boxImage.getHeight(), 240, m+20);
				this.currentEvent.paint(graphics, j, i);

				if (this.startTime == 0L) {
					this.arrowSprite.drawPose(graphics, 4, GraphicsUtil.tickCount, 230, i + m);
				}
			}
		}
		graphics.setClip(0, 0, 240, 320);
	}

	public void paintDialog(Graphics graphics) {
		int n;
		if (this.dialogBox != null) {
			int i = this.dialogBox.getWidth();
			int k = this.dialogBox.getHeight();
			int m = 240 - i >> 1;
			int j= 50;
			n = j + k + 30;
			drawFramedPanel(graphics, this.boxImage, m - 10, j - 10,
					this.boxImage.getHeight(), this.boxImage.getHeight(), i + 20, k + 20);

			GameUtils.applyClip(graphics);
			this.dialogBox.paint(graphics, m, j);
		} else {
			n = 80;
		}
		if (this.barGauge != null) {
			GameUtils.applyClip(graphics);
			int k = this.barGauge.getWidth();
			int i1 = this.barGauge.getViewHeight();
			int i3 = 240 - k >> 1;
			drawFramedPanel(graphics, this.boxImage, i3 - 30, n - 15,
					this.boxImage.getHeight(), this.boxImage.getHeight(), k + 60, i1 + 30);
			paintBar(graphics, this.barGauge, i3, n, (byte) 0);
		}

		if (this.choiceCancelable) {
		}

		if (GameUtils.isReady()) {
			GraphicsUtil.drawImageRegion(graphics, this.backButtonIcon, 0, 0,
					this.backButtonIcon.getWidth(), this.backButtonIcon.getHeight(), 0,
					240 - this.backButtonIcon.getWidth() - 8 - GraphicsUtil.tickCount / 4 % 3,
					320 - this.backButtonIcon.getHeight() - 8);
		} else {
			GraphicsUtil.drawImageRegion(graphics, this.backButtonIcon, 0, 0,
					this.backButtonIcon.getWidth(), this.backButtonIcon.getHeight(), 2,
					8 + GraphicsUtil.tickCount / 4 % 3,
					320 - this.backButtonIcon.getHeight() - 8);
		}

	}

	public void paintBar(Graphics graphics, TextList list, int j, int k, byte cmd) {
		if (list.getItemCount() <= 0) {
			return;
		} else {
	
	 	    GameUtils.applyClip(graphics);
		    int[] conf = { 0xd4d24c, 0, 2 };
		    int[] conf2 = { 0xffffff, 0, 2 };

		    int i1 = list.getWidth();
		    int n = list.getViewHeight();
		    int i2 = j;
		    int i3 = k;
		    graphics.setColor(0x83699f);
		    int i4 = list.getItemHeight();
		    int i5 = i3 + list.getSelectedRow() * i4;
		    graphics.drawRect(i2 - 5, i5, i1 + 9, i4 - 1);
		    graphics.fillRect(i2 - 3, i5 + 2, i1 + 6, i4 - 4);
	
		    list.paint(graphics, i2, i3, conf, conf2, cmd);
	
		    paintGauge(graphics, list, i2, i3, i1, n);
		}
	}

	private void paintGauge(Graphics graphics, TextList list, int j, int k,
			int m, int i) {
		GameUtils.applyClip(graphics);
		int n = j + m + 7;
		int i1 = k;
		int i2 = 6;
		int i3 = i;
		GraphicsUtil.drawBox(graphics, n, i1, i2, i3, 0xd2d6cd, -1, true);
		int tmp = i3 - 2 ;
		int i5 = tmp / list.getItemCount();
		if (i5 < 3) {
			i5 = 3;
		}
		int i6 = list.getSelectedIndex() * tmp
				/ list.getItemCount();
		if (i6 + i5 > tmp) {
			i6 = tmp - i5;
		}
		GraphicsUtil.drawBox(graphics, n + 1 ,i1 + i6
				+ 1, 4, i5, 0x575c65, -1, true);
	}

	public Element create(Vector args, int funcId) throws Exception {
		switch (funcId) {
		case 32:
			openScreen(DataRegistry.readString(args),DataRegistry.readBoolean(args));
			break;
		case 33:
			setTitleText(DataRegistry.readString(args));
			break;
		case 34:
			startStage(DataRegistry.readBoolean(args));
			break;
		case 35:
			showPopup(DataRegistry.readString(args));
			break;
		case 36:
			setFloatingText(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readString(args));
			break;
		case 37:
			removeFloatingText(DataRegistry.readString(args));
			break;
		case 38: // '&'
			setPlayerPosition(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					parseDirection(DataRegistry.readString(args)));
			break;
		case 39: // '\''
			showNameCard(DataRegistry.readString(args),
					DataRegistry.readString(args),
					DataRegistry.readString(args),
					DataRegistry.readBoolean(args));
			break;
		case 40: // '('
			showTimedDialog(DataRegistry.readString(args),
					DataRegistry.readInt(args));
			break;
		case 41: // ')'
			showNotice(DataRegistry.readString(args));
			break;
		case 42: // '*'
			String str1 = DataRegistry.readString(args);
			if (!str1.equals(coverMusicPath)) {
				coverMusicPath = str1;
				playBgm();
			}
			break;
		case 43: // '+'
			stopMusic();
			break;
		case 44: // ','
			moveCamera(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 45: // '-'
			showValueChoices(DataRegistry.readString(args),
					(ValueList) DataRegistry.readValue(args),
					DataRegistry.readBoolean(args));
			break;
		case 46: // '.'
			return new IntValue(getSelectedChoice());
		case 47: // '/'
			setShopPosition(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					parseDirection(DataRegistry.readString(args)));
			break;
		case 48: // '0'
			spawnActor(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					parseDirection(DataRegistry.readString(args)),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 49: // '1'
			removeActor(DataRegistry.readInt(args));
			break;
		case 50: // '2'
			setActorMode(DataRegistry.readInt(args),
					parseDirection(DataRegistry.readString(args)));
			break;
		case 51: // '3'
			showPlayerTarget(parseDirection(DataRegistry
					.readString(args)), DataRegistry
					.readInt(args), DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 52: // '4'
			setDirectionalTarget(DataRegistry.readInt(args),
					parseDirection(DataRegistry.readString(args)),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 53: // '5'
			setTargetsByDirection(
					(ValueList) DataRegistry.readValue(args),
					parseDirection(DataRegistry.readString(args)),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 54: // '6'
			setMultiTargets(
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args));
			break;
		case 55: // '7'
			setActorLabel(DataRegistry.readInt(args),
					DataRegistry.readString(args),
					DataRegistry.readInt(args));
			break;
		case 56: // '8'
			clearActorLabel(DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 57: // '9'
			setActorFlag(DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 58: // ':'
			configureActor(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readBoolean(args),
					DataRegistry.readBoolean(args),
					DataRegistry.readInt(args));
			break;
		case 59: // ';'
			resetActor(DataRegistry.readInt(args));
			break;
		case 60: // '<'
			setActorLevel(DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 61: // '='
			setActorOffset(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 62: // '>'
			setAllActorSpeed(DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 63: // '?'
			setActorActive(DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 64: // '@'
			startSlide(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 65: // 'A'
			restoreView(DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 66: // 'B'
			centerViewOn(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 67: // 'C'
			setCameraTarget(DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 68: // 'D'
			setPaused(DataRegistry.readBoolean(args));
			break;
		case 69: // 'E'
			setMapParams(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 70: // 'F'
			resetMapOffset();
			break;
		case 72: // 'H'
			loadSignMap();
			break;
		case 74: // 'J'
			return new IntValue(
					getCardQuantity(DataRegistry.readInt(args)));
		case 75: // 'K'
			addCardQuietly(DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 80: // 'P'
			addGold(DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 81: // 'Q'
			addCard(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 82: // 'R'
			inBattle = DataRegistry.readBoolean(args);
			break;
		case 83: // 'S'
			addItem(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readBoolean(args));
			break;
		case 84: // 'T'
			addBagItemDef(DataRegistry.readInt(args));
			break;
		case 85: // 'U'
			selectSlot(DataRegistry.readInt(args));
			break;
		case 86: // 'V'
			clearSlot(DataRegistry.readInt(args));
			break;
		case 87: // 'W'
			resetStage();
			break;
		case 89: // 'Y'
			addPattern(
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args),
					DataRegistry.readString(args), DataRegistry
							.readBoolean(args));
			break;
		case 90: // 'Z'
			addUpdateNotice(DataRegistry.readString(args),
					DataRegistry.readString(args),
					DataRegistry.readBoolean(args));
			break;
		case 91: // '['
			showStatus(DataRegistry.readString(args));
			break;
		case 92: // '\\'
			queueScript(DataRegistry.readString(args));
			break;
		case 93: // ']'
			showMessage(DataRegistry.readString(args),
					DataRegistry.readBoolean(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readString(args),
					DataRegistry.readInt(args));
			break;
		case 95: // '_'
			startTimer(DataRegistry.readInt(args));
			break;
		case 96: // '`'
			enterMainMenu();
			break;
		case 97: // 'a'
			setAllowInput(DataRegistry.readBoolean(args));
			break;
		case 98: // 'b'
			applyPlayerEffect(DataRegistry.readInt(args),
					DataRegistry.readInt(args),
					DataRegistry.readInt(args));
			break;
		case 99: // 'c'
			loadSlotNames(DataRegistry.readInt(args));
			break;
		case 100: // 'd'
			busy3 = DataRegistry.readBoolean(args);
			break;
		case 101: // 'e'
			exitRequested = DataRegistry.readBoolean(args);
			break;
		case 102: // 'f'
			GameUtils.setKeyDirect(DataRegistry.readInt(args));
			handleInput();
			GameUtils.clearCurrentKey();
			break;
		case 103: // 'g'
			GameUtils.setKeyDirect(new int[] { 9, 9, 10 }[DataRegistry
					.readInt(args)]);
			handleInput();
			GameUtils.clearCurrentKey();
			break;
		case 104: // 'h'
			this.recordTitles[0] = this.recordText;
			saveSlotNames("ResistTheGod_recordTitle");
			saveGame("ResistTheGod" + this.recordKeys[0]);
			break;
		case 105: // 'i'
			resetAnimations();
			break;
		case 106: // 'j'
			deleteSave(DataRegistry.readInt(args));
			break;
		case 107: // 'k'
			return new BoolValue(actionPending2);
		case 108: // 'l'
			setOptionList(
					(ValueList) DataRegistry.readValue(args),
					DataRegistry.readInt(args));
			break;
		case 109: // 'm'
			configureActors(
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args),
					(ValueList) DataRegistry.readValue(args));
			break;
		case 110: // 'n'
			this.gameState.bonusUnlocked[7] = true;
			break;
		case 111: // 'o'
			return new BoolValue(unlockFlag);
		case 112: // 'p'
			enterResult();
			break;
		case 113: // 'q'
			syncShopData();
			break;
		case 114: // 'r'
			closeShop();
			break;
		case 115: // 's'
			resetTimer();
			break;
		case 116:
			pauseTimer();
			break;
		case 117:
			resumeTimer();
			break;
		case 118:
			setActorDelay(DataRegistry.readInt(args),DataRegistry.readInt(args));
			break;
		case 119:
			return new IntValue(this.gameState.gold);
		case 120: // 'x'
			int i = 3;
			showOption(i);
			break;
		default:
			throw new Exception("No Such Func In Lib: " + funcId);
		}
		return null;
	}

	private byte parseDirection(String text) {
		String str = text.toLowerCase();

		if (str.compareTo("l") == 0) {
			return 0;
		}
		if (str.compareTo("r") == 0) {
			return 1;
		}
		if (str.compareTo("u") == 0) {
			return 2;
		}
		return 3;
	}

	void paintStripes(Graphics graphics) {
		graphics.setColor(0);
		int i = 320 / 20;
		for (int j = 0; j < i; j++) {
			graphics.setClip(j % 2 == 0 ? this.tick : this.counter2,
					j * 21,240, 20 - 2);
			graphics.fillRect(j % 2 == 0 ? this.tick : this.counter2,
					j * 21, 240, 20 - 2);
		}
	}

	void updateScroll() {
		if (this.gameOver) {
			if (this.tick < -20) {
				this.tick += 20;
			} else
				this.tick = 0;
			if (this.counter2 > 20) {
				this.counter2 -= 20;
			} else {
				this.counter2 = 0;
				this.state = 22;
			}
		} else {
			if (this.tick > -180) {
				this.tick -= 60;
			} else
				this.tick = -240;

			if (this.counter2 < 180) {
				this.counter2 += 60;
			} else {
				this.counter2 = 240;
				this.state = 12;
				if (this.loadMode == 2)
					setKind((byte) 3);
			}

		}

	}

	public void openScreen(String message, boolean start) {
		this.message2 = message;
		setKind((byte) 0);
		if (start) {
			this.pendingReset = false;
			startGame();
		}
	}

	public void setTitleText(String text) {
		GameUtils.clearKeys();
		this.noWeaponMsg = false;
		this.bufferY = 0;
		this.recordText = text;
		this.bufferX = GameCanvas.font.stringWidth(text);
		this.cursorStep = (-this.bufferX);
		try {
			rebuildActors();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.dragStartX = -1;
		this.dragStartY = -1;
		this.counter2 = 0;
		this.tick = 0;
	}

	public void startStage(boolean active) {
		GameUtils.clearKeys();
		this.stageId = DataRegistry.getVariable(eventKeys[1]).getValue();

		if ((this.stageId == 751) && (DataRegistry.getVariable(eventKeys[0]).getValue() < 140)) {
			this.nextState2 = 4;
		}
		this.hasWeapon = true;

		loadImages();

		this.paused = false;
		this.pendingReset = true;
		this.active2 = active;
		this.gameOver = false;
		this.gameState.recordMaxCharge();
		this.gameState.chargeTicks = 0;
		if (this.loadMode == 1) {
			this.flagStore.save();
		}
	}

	public void showPopup(String mapName) {
		this.currentScene = new MapView(240, 320);
		this.currentScene.loadMap(mapName, true);
	}

	void addPattern(ValueList values1, ValueList values2,
			String script, boolean flag) {
		int[] array1 = new int[values1.size()];
		for (int i = 0; i < array1.length; i++) {
			array1[i] = ((IntValue) values1.get(i)).getValue();
		}

		int[] array2 = new int[values2.size()];
		for (int j = 0; j < array2.length; j++) {
			array2[j] = ((IntValue) values2.get(j)).getValue();
		}

		HitArea region = new HitArea(array1, array2, script, flag);

		this.hitAreas.addElement(region);
	}

	private Image loadFaceImage(String name, String faceName) {
		Image image = null;
		String fileName = null;
		if ((faceName == null) || (faceName.equals(""))) {
			if (name.equals("艾斯")) {
				fileName = "face_as.p";
			} else if (name.equals("阿希娜")) {
				fileName = "face_axn.p";
			} else if (name.equals("布伦达")) {
				fileName = "face_bld.p";
			} else if (name.equals("维纳姆斯")) {
				fileName = "face_gms.p";
			} else if (name.equals("卡洛斯")) {
				fileName = "face_ms.p";
			} else if (name.equals("奥古斯")) {
				fileName = "face_ags.p";
			}
		} else {
			fileName = faceName + ".p";
		}
		if (fileName != null) {
			try {
				String path = actionPath + fileName;
				image = GraphicsUtil.loadPngImage(path);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			image = null;
		}
		return image;
	}

	public void showNameCard(String name, String text,
			String faceName, boolean mirrored) {
		GameUtils.clearKeys();
		this.currentName = name;
		this.faceImage = loadFaceImage(name, faceName);
		this.messageBox = new Ball(text, 210, 2, GameCanvas.font,
				GameCanvas.font.getHeight(), this.menuFont, 16);
		this.faceMirrored = mirrored;
		this.busy = true;
		this.flagStore.save();

	}

}
