package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every actor (Unit, Npc and their subclasses): position, size, the action file
 * with the current pose and frame, playback flags and the script settings of an actor.
 */
public class Sprite {

    public int posX;
    public int posY;
    public int width;
    public int height;
    public int startX;
    public int startY;
    public int id;
    public byte type;               // 0 hero, 9/10 enemies, 11 projectile, 13 drop, 14 companion, 15 effect ...
    public int sortId;
    public byte action;
    public byte direction;          // 0 left, 1 right, 2 up, 3 down
    public byte lastFacing;         // last horizontal direction, used while moving up or down
    public int poseIndex;           // (action << 1) + horizontal direction
    public int animStep;            // frame step inside the pose
    public ActionFile actionFile;
    public SlotArrays pose;         // actionFile.poses[poseIndex]
    public AnimationData frame;     // actionFile.sequences[pose.sequenceIds[animStep]]
    public int velocityX;           // per-frame motion
    public int velocityY;
    public boolean paused;          // frames do not advance
    public boolean frozen;          // the pose repeats without game logic
    public boolean holdLastFrame;   // a frozen pose stops at its last frame
    public boolean visible = true;
    public boolean removed;
    public int phase;               // 2 = dying
    public int layer = 1;           // 0 under the map's back layer, 1 the actors (sorted by their feet), 2 over mid, 3 over front
    public int iconFrame = -1;
    public int iconTimer;
    public int emoteFrame = -1;
    public String scriptName;       // script slot 0: talk
    public String deathScript;      // script slot 1: death
    public String lowHpScript;            // script slot 2: low hp
    public int moveSpeed = 3;       // pixels a frame walking up or down (Unit's constructor sets 2 for monsters)
    public boolean autoRespawn;
    public boolean respawning;
    boolean stopped;
    boolean active;
    public boolean solid = true;    // blocked tiles stop it (a script may turn this off for a scripted walk)
    public boolean configured;
    public boolean locked;
    public int speed;               // a scripted walk's speed (configureActor), not the walking speed
    public byte speedStep;
    public int startDelay;
    public int groupId;
    public int offsetX;
    public int offsetY;
    public boolean animating;       // a scripted animation is playing
    public boolean keepAlive;       // the actor stays when it ends
    public boolean hitFlag;
    public int attackTimer;
    public int cooldown;

    /** Gives the actor its body: /action/&lt;name&gt;.n with its images, each image optionally recoloured by a palette ("0" = none). */
    public void setSource(String name, String[] images, String[] palettes) {
        actionFile = GameUtils.loadActionFile(name, images, false);
        if (actionFile == null) {
            return;
        }
        // Both arrays bound the loop. A null palette array, a null entry or "0" keeps the image as
        // the action file loaded it.
        for (int i = 0; palettes != null && i < palettes.length && i < images.length; i++) {
            if (palettes[i] != null && !palettes[i].equals("0")) {
                actionFile.images[i] = GameUtils.loadImagePair("/action/" + images[i] + ".p", "/action/" + palettes[i] + ".p");
            }
        }
        width = actionFile.width;
        height = actionFile.height;
    }

    public void updateFrame() {
        if (actionFile == null) {
            return;
        }
        // Poses exist only for left and right: poseIndex = action * 2 + horizontal facing. Action
        // 3 facing right gives 7. Up and down reuse the last horizontal facing.
        if (direction < 2) {
            poseIndex = (action << 1) + direction;
        } else {
            poseIndex = (action << 1) + lastFacing;
        }
        pose = actionFile.poses[poseIndex];
        // animStep must stay below pose.size. setAction and restart set it to 0 before calling
        // this.
        frame = actionFile.sequences[pose.sequenceIds[animStep]];
        velocityX = pose.velocitiesX[animStep];
        velocityY = pose.velocitiesY[animStep];
    }

    public void advanceFrame() {
        // pose is null until updateFrame has run once, so nothing advances before that.
        if (paused || pose == null) {
            return;
        }
        // At the last frame the pose loops back to 0 unless holdLastFrame keeps it there.
        if (animStep < pose.size - 1) {
            animStep++;
        } else if (!holdLastFrame) {
            animStep = 0;
        }
        updateFrame();
    }

    public void update() {
        advanceFrame();
    }

    public void restart() {
        animStep = 0;
        action = 0;
        updateFrame();
    }

    public void setAction(byte actionType) {
        // Setting the action already playing changes nothing, so the animation is not restarted
        // every frame.
        if (action == actionType) {
            return;
        }
        action = actionType;
        animStep = 0;
        updateFrame();
    }

    public void setDirection(byte dir) {
        // Only a left or right facing is remembered, so turning up or down keeps the pose's side.
        if (direction < 2) {
            lastFacing = direction;
        }
        direction = dir;
    }

    public void translate(int dx, int dy) {
        posX += dx;
        posY += dy;
    }

    public boolean isOnScreen(int x, int y, int w, int h) {
        return GraphicsUtil.rectsOverlap(posX, posY, width, height, x, y, w, h);
    }

    /** A scripted animation has ended and the actor is not kept. */
    public void onFinish() {
        removed = true;
    }

    /**
     * The offsetX and offsetY parameters hide the fields of the same name.
     */
    public void draw(Graphics g, int cameraX, int cameraY, int offsetX, int offsetY) {
        if (actionFile != null) {
            actionFile.drawParts(g, frame, posX - cameraX + offsetX, posY - cameraY + offsetY);
        }
    }

    /**
     * Afterwards updateFrame and draw do nothing, since actionFile is null.
     */
    public void release() {
        if (actionFile != null) {
            actionFile.images = null;
            actionFile = null;
        }
    }
}
