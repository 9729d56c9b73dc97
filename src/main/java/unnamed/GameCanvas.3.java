package unnamed;

import com.fenroto.client.GameMidlet;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable,Factory {

    public static GameCanvas instance;
    private Thread gameThread;
    private byte state;
    private byte prevState;
    private byte subState;
    Image backImage;
    private AnimSet menuSprite;
    private AnimSet titleSprite;
    private byte menuIndex;
    private byte menuItem;
    private byte animFrame;
    private boolean keyHeld;
    int menuX;
    int menuY;
    int menuWidth;
    int menuHeight;
    private Image logoImage;
    private Image coverImage;
    private Image titleImage;
    private Image frameImage;
    private int animTick;
    static SoundPlayer bgm;
    static byte volumeLevel;
    private String inputText = "";
    private Ball activeDialog;
    private byte saveSlot;
    private String[] saveLabels = {"\u65e0\u5b58\u6863", "\u5b58\u6863\u70b9"};
    boolean pendingReset;
    boolean active2;
    private int counter;
    int tickCount = 0;
    boolean gameOver;
    public TileMap currentScene;
    public int cameraX;
    public int cameraY2;
    byte brightness;
    DataRegistry flagStore;
    private String message2;
    private String currentScript;
    private byte keyHold;
    static String[] eventKeys = {"event", "stageID"};
    public int stageId;
    private int pageIndex;
    private int pageCount;
    public boolean paused;
    public String progressLabel;
    public int progressMax;
    public int progressValue;
    public int gaugeValue;
    private byte dialogType;
    private Ball currentEvent;
    private Vector dialogQueue = new Vector();
    private Vector dialogTypes = new Vector();
    private Vector delayQueue = new Vector();
    long startTime;
    long elapsedTime;
    private byte lastDir;
    private final int lineHeight = GameCanvas.font.getHeight() + 10;
    private int barSlide;
    private int textScroll;
    private String currentMap;
    private Vector scriptQueue = new Vector(10);
    private int[][] cooldowns = new int[2][3];
    int shakeX = 0;
    int shakeY = 0;
    private boolean inBattle;
    private int dragStartX;
    private int dragStartY;
    Ball dialogBox;
    BarGauge barGauge;
    int selection;
    public int menuTop;
    private int barWidth;
    private int barHeight;
    private int bufferX;
    private int bufferY;
    private int cursorY;
    private int cursorStep;
    private int gameoverY;
    private int gameoverFrame;
    private int gameoverX;
    private final int panelHeight;
    private Cursor cursor;
    private HoverSlot hoverSlot;
    int itemIndex;
    private boolean active;
    boolean[][] blockedTiles = new boolean[3][];
    boolean[][] activeFlags = new boolean[3][];
    private Ball tooltip;
    private Vector leftLabels;
    private Vector bagList;
    private Vector noteKeys;
    private Vector equipList;
    private int equipIndex;
    private Vector equippedItems;
    private int bagIndex;
    private int bagScroll;
    static MonsterDef[] monsterDefs;
    private Vector actors = new Vector(80, 10);
    private Vector effects = new Vector(5, 2);
    private Vector bullets = new Vector(5, 2);
    private Vector bottomSprites2 = new Vector(5, 2);
    private Vector bottomSprites = new Vector(5, 2);
    private Vector sortedSprites = new Vector(5);
    public Vector drops = new Vector(10, 5);
    public Vector projectiles = new Vector(20, 5);
    public Vector pickups = new Vector(2);
    public Vector effectsQueue = new Vector(10, 2);
    public Vector visibleSprites = new Vector(10, 2);
    private byte pendingMode;
    public Hero gameState;
    public Monster companion;
    public boolean hasWeapon;
    boolean leftHeld;
    boolean moveDown;
    boolean moveLeft;
    boolean downHeld;
    boolean battlePaused;
    private boolean noWeaponMsg;
    int noWeaponTimer;
    public boolean busy3;
    public boolean exitRequested;
    private boolean busy;
    private boolean allowInput;
    Vector activeEffects;
    byte nextState2;
    Vector hitAreas;
    public boolean autoBuy = false;
    int pointerX;
    int pointerY;
   
    public void run() {
        while (GameMidlet.midletInstance.bRunning) {
            long old = System.currentTimeMillis();
            
            if(isShown()==false)
                continue;
           if (this.keyHold == 4)
              {
                 setKind((byte)0);
              }
               if (this.keyHold == 0 && this.message2 != null)
              {
                 if (this.flagStore == null)
                 {
                    this.flagStore = new DataRegistry(this);
                 }
                 this.currentScript = this.message2;
                 this.message2 = null;
                 this.flagStore.loadScript(new StringBuffer().append("/script/").append(this.currentScript).toString());
                 continue;
              }  else if (this.keyHold == 3){
                 this.flagStore.reset();
              }
              
            try {             
                old = System.currentTimeMillis();
                handleInput();             
                handleClick( pointerX,  pointerY) ;
                handleRelease();
                GraphicsUtil.tick();

                updateState();
                repaint();
                serviceRepaints();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                long time = System.currentTimeMillis() - old;                
                if (time < frameDelay) {
                    try {

                        Thread.sleep(frameDelay - time);
                    } catch (Exception e) {
                    }
                }
            }
        }
        GameMidlet.midletInstance.exit();
    }

    public void startThread(){
        if(gameThread==null){            
            gameThread=new Thread(this);            
            gameThread.start();
        }
    }
    public void stopGame() {

        
        GameMidlet.midletInstance.bRunning = false;
        if (bgm != null) {
            bgm.stop();
            bgm = null;
        }
        
        
    }

    void resetState(){
        for (int i = 0; i < 3; i++) {
            cooldowns[0][i] = 0;
            cooldowns[1][i] = 0;
        }
       blockedTiles[0] = new boolean[8];
          blockedTiles[1] = new boolean[6];
          blockedTiles[2] = new boolean[2];
          activeFlags[0] = new boolean[8];
          activeFlags[1] = new boolean[6];
          activeFlags[2] = new boolean[2];

          this.brightness = 0;
          this.hasWeapon = false;
          this.busy3 = false;
          this.paused = false;
          this.inBattle = true;
          this.activeEffects = new Vector();
          this.equippedItems = new Vector(20);
          this.leftLabels = new Vector();
          this.bagList = new Vector();
          this.noteKeys = new Vector();
          this.equipList = new Vector();
          this.hitAreas = new Vector(5);
          this.companion = null;
          this.cursor = null;
          this.hoverSlot = null;
          this.actionStep = 0;
    }
    public void restoreState(){
        state = prevState;
    }

     public void saveState(byte state2)
    {
        this.prevState = this.state;
        this.state = state2;
    }

    private void createHero(int task,short map){
        gameState=new Hero(task, map);
        gameState.applyLevel();
         addActor(gameState);
    }

    private void createCompanion()
    {
        this.companion = new Monster(monsterDefs[0], gameState);
        companion.setEnabled(true);        addActor(companion);
    }


    void queueScript(String np)
    {
        if (this.currentMap == null)
        {
            startScript(np);
        }
        else if (!this.currentMap.equals(np))
        {
            this.scriptQueue.addElement(np);
        }
    }



    private   void startScript(String np)
    {
        this.lastDir= 1;
        this.barSlide = 0;
        this.textScroll = 0;
        this.currentMap = new String(np);
     
    }

    public void setKind(byte message)
    {
        this.keyHold = message;
    }
    public byte getKind()
    {
        return this.keyHold;
    }
    public void updateState() {  
      switch ( this.state ) {
         case 0:
            if ( this.autoBuy )
            {
               if (animTick >= 25 )
               {
                  releaseLogoImages();
                  loadCoverImages();
               }
               else
               {
                  ++this.animTick;
               }
            }
            else if (animTick >= 55 )
            {
               releaseLogoImages();
               initSprites();
            }
            else
            {
               ++this.animTick;
            }
            break;
         case 1:
         case 2:
            if ( this.activeDialog != null )
            {
               this.activeDialog.update();
            }
            break;
            case -1:
              tick();
            break;
         case 4:
            if (animTick < 20 )
            {
               ++this.animTick;
            }
            break;
         case 5:
            if ( this.keyHeld )
            {
               if (animFrame >= menuSprite.poses[1].count - 1 )
                  this.keyHeld = false;
               else
                  ++this.animFrame;
            }
            break;
         case 9:
            updateSprites();
            if ( this.counter >= 40 && this.pendingReset )
            {
               if ( this.active2 )
                  setKind((byte)3);
               else
                  this.state = 10;
            }
            break;
         case 10:
            centerCamera();
            sortSprites();
            updateScroll();
            break;
         case 11:
            if ( this.dialogBox != null )
            {
               dialogBox.update();
            }
            this.barGauge.activateSelected();
            break;
         case 12:
            if (!busy )
            {
               updateGame();
            }
            else
            {
               sortSprites();
            }
            break;
         case 13:
            updateCamera();
            break;
         case 15:
         case 27:
            if ( this.tooltip != null )
            {
               tooltip.update();
            }
            break;
         case 17:
            updateEvent();
            break;
         case 18:
            updateOverlay();
            break;
         case 19:
            updateCharge();
            break;
         case 20:
            updateMovers();
            break;
         case 22:
            if (gameOver && this.gameoverX == 0 )
            {
               if (gameoverY < this.gameoverFrame )
               {
                  this.gameoverY = this.gameoverY + 1;
               }
               else
               {
                  this.gameoverX = 1;
                  this.gameoverY = 0;
               }
            }
            break;
         case 24:
            updateText();
            break;
         case 29:
            updateResult();
            break;
      }
      stepMovement();
      updateTextBox();
      updateCounters();
      updateCooldowns();
    }
    void updateCooldowns()
    {
        for (int j = 0; j < 3; ++j)
        {
            if (this.cooldowns[0][j] < -7)
            {
               this.cooldowns[0][j] += 10;
            }
            else
            {
               this.cooldowns[0][j] = 3;
                if (this.cooldowns[1][j] > 0)
                {
                   this.cooldowns[1][j]--;
                }
            }
        }
    }

    void updateCounters()
    {
        if (this.bufferY < 20)
        {
            ++this.bufferY;
        }
        else
        {
            this.cursorStep += 2;
            if (this.cursorStep > 2)
            {
               cursorStep = 2;
            }
        }
        if (this.battlePaused)
        {
            this.cursorY = 0;
        }
        else
        {
            ++this.cursorY;
            if (this.cursorY > 10)
            {
               this.cursorY = 10;
                this.cursorStep -= 10;
                if (this.cursorStep < -this.bufferX - 3)
                {
                   cursorStep = -this.bufferX - 3;
                }
            }
        }
    }

    void updateGame()
    {
        if (this.paused)
        {
           this.gaugeValue -= 4;
            if (this.gaugeValue <= 0)
            {
                this.gaugeValue = 0;
            }
        }
        if (this.stageId == 750 && DataRegistry.getEntry(eventKeys[0]).getValue() != 100 && nextState2 < 40)
        {

        }

        refreshSprites();
        updatePlayer();
        updateEnemies();
        updateSprites();
        updateBuffs();
        if (this.battleOn)
        {
            updateCombo();
        }
    }

    void refreshSprites()
    {

        if (!this.gameState.skillActive[6] && !this.battleOn)
        {
            this.bullets.removeAllElements();
            this.bottomSprites2.removeAllElements();
            this.bottomSprites.removeAllElements();
            this.effects.removeAllElements();
            this.drops.removeAllElements();
            this.projectiles.removeAllElements();
            this.effectsQueue.removeAllElements();
            this.pickups.removeAllElements();
            this.sortedSprites.removeAllElements();
           unlockFlag = true;
            int i = 0;
            for (; i < this.actors.size(); )
            {
                Sprite sprite = (Sprite)this.actors.elementAt(i);
                if (sprite == null || sprite.removed)
                {
                    this.actors.removeElementAt(i);
                }
                else
                {
                    if (sprite.kind != 0 && sprite.kind != 14)
                    {
                        sprite.update();
                    }
                    if (sprite.isOnScreen(cameraX, this.cameraY2, 240, 320))
                    {
                        sprite.onScreen = true;
                        if (sprite.layer == 0)
                        {
                            this.effects.addElement(sprite);
                        }
                        else if (sprite.layer == 1)
                        {
                            this.bullets.addElement(sprite);
                        }
                        else if (sprite.layer == 2)
                        {
                            this.bottomSprites2.addElement(sprite);
                        }
                        else if (sprite.layer == 3)
                        {
                            this.bottomSprites.addElement(sprite);
                        }
                        switch (sprite.kind)
                        {
                            case 5:
                                this.sortedSprites.addElement(sprite);
                                break;
                            case 9:
                               ((Unit)sprite).stopped = true;
                               unlockFlag = false;
                                this.drops.addElement(sprite);
                                break;
                            case 10:
                                this.progressValue = ((Unit)sprite).hp;
                                if (this.progressValue > 0)
                                {
                                    this.progressMax = ((Unit)sprite).maxHp;
                                    this.progressLabel = ((Unit)sprite).template.name;
                                   paused = true;
                                   gaugeValue = 56;
                                }
                               unlockFlag = false;
                                this.drops.addElement(sprite);
                                break;
                            case 11:
                                this.projectiles.addElement(sprite);
                                break;
                            case 15:
                                this.effectsQueue.addElement(sprite);
                                break;
                            case 16:
                                this.pickups.addElement(sprite);
                                break;
                            default:
                        }
                    }
                    else
                    {
                        sprite.onScreen = false;
                        switch (sprite.kind)
                        {
                            case 5:
                                this.sortedSprites.addElement(sprite);
                                break;
                            case 9:
                            case 10:
                               paused = false;
                                if (((Unit)sprite).stopped)
                                {
                                    this.drops.addElement(sprite);
                                }
                               unlockFlag = false;
                                break;
                            case 11:
                                sprite.removed = true;
                                break;
                            case 12:
                               ((Npc)sprite).shown = false;
                                break;
                            case 14:
                                if (this.companion != null)
                                {
                                   companion.hide();
                                }
                                break;
                            default:
                        }
                    }
                    ++i;
                }
            }
            if (unlockFlag)
            {
                for (int k = 0; k < this.sortedSprites.size(); ++k)
                {
                   ((Sprite)sortedSprites.elementAt(k)).frozen = false;
                }
            }
        }
        else
        {
            this.visibleSprites.removeAllElements();
            int i = 0;
            for (; i < this.actors.size(); )
            {
                Sprite sprite = (Sprite)this.actors.elementAt(i);
                if (sprite == null || sprite.removed)
                {
                    this.actors.removeElementAt(i);
                }
                else
                {
                    if (sprite.isOnScreen(cameraX, this.cameraY2, 240, 320))
                    {
                        sprite.update();
                        if (sprite.kind == 0 || sprite.kind == 14 || sprite.kind == 9 || sprite.kind == 10 || sprite.kind == 11)
                        {
                            this.visibleSprites.addElement(sprite);
                            if (sprite.kind == 10 && !((Unit)sprite).isDead())
                            {
                                this.progressValue = ((Unit)sprite).hp;
                                if (this.progressValue > 0)
                                {
                                    this.progressMax = ((Unit)sprite).maxHp;
                                    this.progressLabel = ((Unit)sprite).template.name;
                                   paused = true;
                                   gaugeValue = 56;
                                }
                            }
                        }
                    }
                    ++i;
                }
            }
        }
    }

    void updateCombo()
    {
        if (this.effectDelay > 0)
        {
            if (this.currentRow < this.effectDelay)
            {
                ++this.currentRow;
            }
            else
            {
               this.currentRow = 0;
               this.effectDelay = 0;
            }
        }
        else
        {
            for (int i = 0; i < this.comboTimers.length; ++i)
            {
                if (this.comboTimers[i] > 0)
                {
                    if (this.comboCounters[i] < this.comboTimers[i])
                    {
                       comboCounters[i] += 1;
                        if (this.comboCounters[i] == 5)
                        {
                            for (int j = 0; j < this.drops.size(); ++j)
                            {
                                Unit unit = (Unit)this.drops.elementAt(j);
                                if (!unit.isDead())
                                {
                                   unit.setAction((byte)2);
                                   unit.takeDamage(this.gameState.attackPower / this.comboTimers.length);
                                   unit.startEffect();
                                }
                            }
                            if (i + 1 < this.comboTimers.length)
                            {
                               comboTimers[i + 1] = this.gameState.skills[5].level[this.gameState.skillLevel].count - 1;
                            }
                        }
                    }
                    else
                    {
                       this.comboCounters[i] = 0;
                       this.comboTimers[i] = 0;
                        if (i == this.comboTimers.length - 1)
                        {
                            endBattle();
                        }
                    }
                }
            }
        }
    }

    private void sortSprites()
    {
        this.effects.removeAllElements();
        this.bullets.removeAllElements();
        this.bottomSprites2.removeAllElements();
        this.bottomSprites.removeAllElements();
        int i = 0;
        for (; i < this.actors.size(); )
        {
            Sprite sprite = (Sprite)this.actors.elementAt(i);
            if (sprite == null || sprite.removed)
            {
                this.actors.removeElementAt(i);
            }
            else
            {
               sprite.update();
                if (sprite.frozen)
                {
                   ++i;
                }
                else if (sprite.isOnScreen(cameraX, cameraY2, 240, 320))
                {
                    if (sprite.layer == 0)
                    {
                        this.effects.addElement(sprite);
                    }
                    else if (sprite.layer == 1)
                    {
                        this.bullets.addElement(sprite);
                    }
                    else if (sprite.layer == 2)
                    {
                        this.bottomSprites2.addElement(sprite);
                    }
                    else if (sprite.layer == 3)
                    {
                        this.bottomSprites.addElement(sprite);
                    }
                    ++i;
                }
                else
                {
                   ++i;
                }
            }
        }
    }

    private void prepareSprite(Unit unit)
    {
        this.gameState.handleContact(unit);
        if (!unit.passive && unit.kind != 16)
        {
            unit.handleContact(this.gameState);
            if (this.companion != null)
            {
               unit.handleContact(this.companion);
            }
        }
    }

    private boolean tryHit(Projectile projectile)
    {
        if (projectile.owner.kind == 0 || projectile.owner.kind == 14)
        {
            for (int i = 0; i < this.drops.size(); ++i)
            {
                Unit unit = (Unit)this.drops.elementAt(i);
                if (projectile.canHit(unit))
                {
                    projectile.attack(unit);
                    if (!projectile.solid)
                    {
                       projectile.removed = true;
                    }
                    return true;
                }
            }
        }
        else if (projectile.canHit(this.gameState))
        {
            projectile.attack(this.gameState);
            if (!projectile.solid)
            {
               projectile.removed = true;
            }
            return true;
        }
        return false;
    }

    void handleDeath(Unit unit)
    {
        this.gameState.checkBonusUnlock((byte)2);
        if (unit.kind == 10)
        {
            this.paused = false;
        }
        dropRewards(unit);
        this.gameState.addExp(unit.rollReward());
        if (unit.deathScreen != null)
        {
            if (this.companion != null)
            {
               companion.clearTarget();
            }
          exitRequested = false;
            openScreen(unit.deathScreen, false);
        }
        else if (unit.kind != 16)
        {
           unit.setAction((byte)4);
        }
        else
        {
            unit.onDeath();
        }
        checkCombos(unit);
    }

    void checkCombos(Unit unit)
    {
        for (int i = 0; i < this.hitAreas.size(); ++i)
        {
            HitArea hitArea = (HitArea)this.hitAreas.elementAt(i);
            boolean flag = true;
            for (int j = 0; j < hitArea.ids.length; ++j)
            {
                if (unit.typeId == hitArea.ids[j] && hitArea.counts[j] > 0)
                {
                    hitArea.counts[j]--;
                }
                if (hitArea.counts[j] > 0)
                {
                    flag = false;
                }
            }
            if (flag)
            {
                this.hitAreas.removeElementAt(i);
                handleClick(hitArea.targetX, hitArea.targetY);
                break;
            }
        }
    }

    private void updatePlayer() {
        if (gameState.frozen){
              return;
            }
            gameState.update();
        if (this.battlePaused && !this.gameState.isDead())
        {
            if (this.leftHeld)
            {
               gameState.velocityX = 0;
               gameState.velocityY = -gameState.moveSpeed;
                this.gameState.setDirection((byte)2);
            }
            if (this.moveDown)
            {
               this.gameState.velocityX = 0;
               this.gameState.velocityY = this.gameState.moveSpeed;
                this.gameState.setDirection((byte)3);
            }
            if (this.moveLeft)
            {
                this.gameState.setDirection((byte)0);
            }
            if (this.downHeld)
            {
                this.gameState.setDirection((byte)1);
            }
            this.gameState.setAction((byte) 1);
        }

       moveStepwise(this.gameState, 10, 5);
        removeInventoryItem();
       centerCamera();
        this.noWeaponTimer++;
        if ( this.noWeaponTimer>=10)
        {
            gameState.animFrame = 0;
        }
        if (this.noWeaponMsg) {
            gameState.updateIdleAnim();
        }
        if (this.keyHold == 0 && this.gameState!=null){
            allowInput = false;
        }
    }

    void updateOverlay()
    {
        if (this.active && this.tooltip != null)
        {
            this.tooltip.update();
        }
    }

    void updateEvent() {
        if (this.currentEvent != null) {
            this.currentEvent.update();
        }
        if (this.startTime > 0)
        {
            this.elapsedTime += frameDelay;
            if (this.elapsedTime >= this.startTime)
            {
                this.currentEvent = null;
               this.elapsedTime = 0;
                if (this.dialogQueue.isEmpty())
                {
                   startTime = 0;
                    restoreState();
                    setKind((byte)3);
                }
                else
                {
                    this.currentEvent = (Ball)this.dialogQueue.firstElement();
                   dialogQueue.removeElementAt(0);
                   dialogType = ((Byte)this.dialogTypes.firstElement()).byteValue();
                   dialogTypes.removeElementAt(0);
                   startTime = ((Integer)this.delayQueue.firstElement()).intValue();
                   delayQueue.removeElementAt(0);
                }
            }
        }
    }

    private void updateMapPosition()
    {
        if (this.keyHold == 0)
        {
            int i = (this.gameState.posX + (this.gameState.sizeW >> 1)) / this.currentScene.tileWidth;
            int j = (this.gameState.posY + (this.gameState.sizeH >> 1)) / this.currentScene.tileHeight;
            if (i != this.dragStartX || j != this.dragStartY)
            {
                this.dragStartX = i;
                this.dragStartY = j;
                String np = getFloatingText(i, j);
                if (np != null)
                {
                    openScreen(np, false);
                }
            }
        }
    }

    private void updateEnemies()
    {
        if (this.companion != null)
        {
            this.companion.target = null;
            this.companion.update();
        }
        int size = this.drops.size();
        for (int i = 0; i < size; ++i)
        {
            Unit unit = (Unit)this.drops.elementAt(i);
            if (!unit.isDead())
            {
                if (!this.gameState.frozen)
                {
                    prepareSprite(unit);
                    unit.target = unit.pickTarget(this.gameState, this.companion);
                    if (!unit.passive && unit.target != null)
                    {
                        unit.seekTarget();
                    }
                }
                if (this.companion != null && !this.companion.isDead() && unit.onScreen)
                {
                    this.companion.target = this.companion.pickTarget(this.companion.target, unit);
                }
            }
        }
        if (this.companion != null && !this.companion.passive)
        {
        if (this.companion.target == null) {
        this.companion.moveTowards(this.gameState.posX + (this.gameState.sizeW >> 1), this.gameState.posY + (this.gameState.sizeH >> 1), 35, 20, 20, false);
        } else {
        this.companion.seekTarget();
        }
        }
        int pickupCount = this.pickups.size();
        for (int i = 0; i < pickupCount; ++i)
        {
            Unit unit = (Unit)this.pickups.elementAt(i);
            if (!unit.isDead())
            {
               unit.checkSpecialFrame();
                prepareSprite(unit);
            }
        }
        int projectileCount = this.projectiles.size();
        for (int i = 0; i < projectileCount; ++i)
        {
            Projectile projectile = (Projectile)this.projectiles.elementAt(i);
            if (!tryHit(projectile))
            {
                if (projectile.homing)
                {
                    if (!moveStepwise(projectile, 12, 6))
                    {
                       projectile.removed = true;
                    }
                }
                else
                {
                    projectile.advance();
                }
            }
        }
    }

    public static  int frameDelay = 80;
    boolean unlockFlag;
    boolean battleOn;
    int currentRow;
    int effectDelay;
    int[] comboTimers;
    int[] comboCounters;
    byte actionStep;
}
