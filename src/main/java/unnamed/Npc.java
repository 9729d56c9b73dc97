/*
 * Represents a character or pickup on the map as a Sprite. Map-placed characters are built from a
 * MapObject, load its action file and cycle poses through updateFrame and advanceFrame. Pickups
 * (type 13) come from the second constructor and have no action file. In update they follow a
 * short jump arc, then home in on the hero and hand over their item. update is the per-tick entry
 * point. draw renders either the animated frame with optional icon and emote overlays, or the
 * pickup's icon; isOnScreen tests the matching box against a view rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Npc extends Sprite {
    public int targetId;
    public byte startDirection;
    private byte speed;
    byte tileIndex;
    private byte jumpSpeed;
    private byte maxJumpSpeed;
    byte moveMode;
    MapObject source;
    int lifetime;
    boolean finished;
    boolean falling;
    Object item;
    boolean placed;
    int spawnState;
    int repeatMode;
    boolean flipped;
    boolean pendingKindChange;

    /**
     * setSource(MapObject, ...) must run first because the next line reads this.source. The action
     * file loaded by that second call supplies pose 0 and the size, and restart then selects the
     * first frame.
     */
    public Npc(int id, MapObject source, int x, int y) {
        this.targetId = -1;
        this.placed = true;
        this.id = id;
        this.setSource(source, x, y);
        this.setSource(this.source.imageNames[0], this.source.imageNames, this.source.paletteNames);
        this.pose = this.actionFile.poses[0];
        this.width = this.actionFile.width;
        this.height = this.actionFile.height;
        this.restart();
    }

    /**
     * Builds a pickup: no action file is loaded, so draw and isOnScreen use their type 13 paths.
     * maxJumpSpeed keeps the launch speed so the fall in update stops once that speed is reached
     * again.
     */
    public Npc(int id, byte type, byte tileIndex, int x, int y, byte speed, byte jumpSpeed, int lifetime, byte moveMode, Object item) {
        this.targetId = -1;
        this.placed = false;
        this.id = id;
        this.spawnState = 1;
        this.type = type;
        this.tileIndex = tileIndex;
        this.posX = x;
        this.posY = y;

        this.lifetime = lifetime;
        this.item = item;
        this.speed = speed;
        this.jumpSpeed = jumpSpeed;
        this.maxJumpSpeed = jumpSpeed;
        this.moveMode = moveMode;
    }

    public void setSource(MapObject source, int x, int y) {
        this.source = source;
        this.type = this.source.type;
        this.layer = this.source.layer;
        this.posX = x;
        this.posY = y;
        this.startX = x;
        this.startY = y;
    }

    /**
     * After release, draw skips the animated branch because actionFile is null.
     */
    public void release() {
        if (this.actionFile != null) {
            this.actionFile.images = null;
            this.actionFile = null;
        }
    }

    public void restart() {
        // The flag is cleared before setKind(3) is called, so that call happens once per set flag.
        if (this.pendingKindChange) {
            this.pendingKindChange = false;
            GameCanvas.instance.setKind((byte)3);
        }

        if (!this.frozen) {
            this.animStep = 0;
            this.action = 0;
            this.repeatMode = 0;
            this.updateFrame();
        } else {
            // A frozen sprite moves to the last step of its current pose instead of starting over.
            this.animStep = this.pose.size-1;
        }

    }

    public void setStartDirection(byte kind) {
        this.startDirection = kind;
    }

    public void updateFrame() {
        try {
            // Poses come in pairs per action, one per facing: poseIndex is action*2 plus
            // direction, e.g. action 2 facing 1 gives pose 5. Directions 2 and above reuse
            // lastFacing.
            if (this.direction < 2) {
                this.poseIndex = (this.action << 1) + this.direction;
            } else {
                this.poseIndex = (this.action << 1) + this.lastFacing;
            }

            this.pose = this.actionFile.poses[this.poseIndex];
            this.frame = this.actionFile.sequences[this.pose.sequenceIds[this.animStep]];

            // For action 1 with a direction above 1, only velocityX is zeroed; velocityY keeps its
            // last value.
            if (this.action != 1 || this.direction <= 1) {
                this.velocityX = this.pose.velocitiesX[this.animStep];
                this.velocityY = this.pose.velocitiesY[this.animStep];
            } else {
                this.velocityX = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("NPCID=" + id);
        }

    }

    public void advanceFrame() {
        if (this.pendingKindChange) {
            return;
        }

        // The frame set here comes from animStep before it is incremented. A frozen sprite
        // refreshes pose and frame without touching velocity.
        if (this.animStep < this.pose.size - 1) {
            if (this.frozen) {
                this.pose = this.actionFile.poses[this.poseIndex];
                this.frame = this.actionFile.sequences[this.pose.sequenceIds[this.animStep]];
            } else {
                this.updateFrame();
            }

            this.animStep++;
        } else if (!this.frozen) {
            // repeatMode 0 loops the pose from step 0. repeatMode 1, which setAction sets for
            // actions other than 0 and 1, goes through restart back to action 0.
            if (this.repeatMode == 0) {
                this.updateFrame();
                this.animStep = 0;
                // A type 12 sprite facing direction 2 turns to 1 at loop end and sets flipped,
                // which makes update return at once from then on.
                if (this.type == 12 && this.direction == 2) {
                    this.direction = 1;
                    this.flipped = true;
                }
            } else {
                this.restart();
            }
        } else {
            // At the last step, a frozen animation wraps to step 0 unless holdLastFrame keeps the
            // final frame.
            if (!this.holdLastFrame) {
                this.animStep = 0;
            }

            this.pose = this.actionFile.poses[this.poseIndex];
            this.frame = this.actionFile.sequences[this.pose.sequenceIds[this.animStep]];
        }

    }

    public void update() {
        if (this.flipped) {
            return;
        }

        // iconTimer counts down by frameDelay on each update; once less than a full delay remains,
        // the icon is hidden. E.g. 250 with a delay of 100 goes 150, then 50, then clears.
        if (iconFrame >= 0) {
            if (this.iconTimer >= GameCanvas.frameDelay) {
                this.iconTimer -= GameCanvas.frameDelay;
            } else {
                this.iconTimer = 0;
                this.iconFrame = -1;
            }
        }


        // A pickup's lifetime drops by one per update. While it is 260 or more the pickup follows
        // the jump arc, below 260 it homes on the hero, and at 0 it is removed.
        if (this.type == 13) {
            if (this.lifetime > 0) {
                if (this.lifetime < 260) {
                    boolean reachedX = false;
                    boolean reachedY = false;
                    // Each axis moves speed pixels toward the hero until it lies within speed of
                    // the hero box, here x in (hero.posX - speed, hero.posX + width + speed]. The
                    // item is given only when both axes are reached.
                    if (this.posX <= GameCanvas.instance.hero.posX - this.speed) {
                        this.posX += this.speed;
                    } else if (this.posX > GameCanvas.instance.hero.posX + GameCanvas.instance.hero.width + this.speed) {
                        this.posX -= this.speed;
                    } else {
                        reachedX = true;
                    }

                    if (this.posY <= GameCanvas.instance.hero.posY - this.speed) {
                        this.posY += this.speed;
                    } else if (this.posY > GameCanvas.instance.hero.posY + GameCanvas.instance.hero.height + this.speed) {
                        this.posY -= this.speed;
                    } else {
                        reachedY = true;
                    }

                    if (reachedX && reachedY) {
                        this.removed = true;
                        GameCanvas.instance.hero.rewardItem(this.item);
                    }
                } else if (!this.finished) {
                    // Rising subtracts jumpSpeed from posY and slows by 2; falling speeds up by 2
                    // until it reaches maxJumpSpeed. With jumpSpeed 8 it rises 8, 6, 4, 2, then
                    // falls 2, 4, 6, 8 and sets finished, ending where it started unless a bounds
                    // check skipped a step.
                    if (!this.falling) {
                        if (this.jumpSpeed > 1) {
                            if (this.posY >= this.jumpSpeed) {
                                this.posY -= this.jumpSpeed;
                            }

                            this.jumpSpeed = (byte)(this.jumpSpeed-2);
                        } else {
                            this.falling = true;
                        }
                    } else if (this.jumpSpeed <= this.maxJumpSpeed-2) {
                        this.jumpSpeed = (byte)(this.jumpSpeed + 2);
                        if (this.posY <= GameCanvas.instance.currentScene.mapHeight - this.jumpSpeed) {
                            this.posY += this.jumpSpeed;
                        }
                    } else {
                        this.finished = true;
                    }

                    // Drift of 2 pixels per tick applies only during the arc: moveMode 0 drifts
                    // left, 1 drifts right and any other value not at all. The bounds checks keep
                    // posX within the map.
                    if (this.moveMode == 0) {
                        if (this.posX > 1) {
                            this.posX -= 2;
                        }
                    } else if (this.moveMode == 1 && this.posX < GameCanvas.instance.currentScene.mapWidth-1) {
                        this.posX+=2;
                    }
                }

                --this.lifetime;
            } else {
                this.removed = true;
            }
        } else {
            this.advanceFrame();
        }

    }

    /**
     * Repeating the current action is ignored so its animation is not restarted. Actions 0 and 1
     * loop; any other action plays once, then returns to action 0.
     */
    public void setAction(byte state) {
        if (this.action == state) {
            return;
        }
        this.action = state;
        this.animStep = 0;
        if (this.action != 0 && this.action != 1) {
            this.repeatMode = 1;
        } else {
            this.repeatMode = 0;
        }

        this.updateFrame();
    }

    public void draw(Graphics graphics, int cameraX, int cameraY, int offsetX, int offsetY) {
        if (this.actionFile != null) {
            // Screen position is world position minus camera plus offset.
            int screenX = this.posX - cameraX + offsetX;
            int screenY = this.posY - cameraY + offsetY;
            try {
                this.actionFile.drawParts(graphics, this.frame, screenX, screenY);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(this.source.imageNames[0]);
                System.out.println(this.source.imageNames[0]);
            }


            if (this.iconFrame >= 0) {
                screenX = this.posX - cameraX + offsetX;
                screenY = this.posY - cameraY + offsetY;
                // The overlay sits above the frame's box top (defaultFrame.y) by twice the overlay
                // height; the emote below uses the same placement.
                screenY += this.frame.defaultFrame.y - (GameCanvas.iconSprite.height<<1);
                GameCanvas.iconSprite.drawPose(graphics, this.iconFrame, GraphicsUtil.tickCount, screenX, screenY);
            }

            if (this.emoteFrame >= 0) {
                screenX = this.posX - cameraX + offsetX;
                screenY = this.posY - cameraY + offsetY;
                screenY += this.frame.defaultFrame.y - (GameCanvas.emoteSprite.height<<1);
                GameCanvas.emoteSprite.drawPose(graphics, this.emoteFrame, GraphicsUtil.tickCount, screenX, screenY);
            }
        } else if (this.type == 13) {
            int screenX = this.posX - cameraX + offsetX;
            int screenY = this.posY - cameraY + offsetY;
            // A pickup without an action file draws one icon. A negative tileIndex selects the
            // gold icon; otherwise tileIndex picks a cell in a grid of 6 columns for ItemStack or
            // 10 for Equipment. For example, tileIndex 13 is column 1, row 2 in the first grid and
            // column 3, row 1 in the second. Any other item draws nothing.
            if (this.tileIndex < 0) {
                GraphicsUtil.drawImageRegion(
                        graphics,
                        GameCanvas.instance.goldIcon,
                        0,
                        0,
                        GameCanvas.instance.goldIcon.getWidth(),
                        GameCanvas.instance.goldIcon.getHeight(),
                        0,
                        screenX,
                        screenY);
            } else if (this.item instanceof ItemStack) {
                GraphicsUtil.drawImageRegion(
                    graphics,
                    GameCanvas.instance.hero.propIcon,
                    this.tileIndex % 6 * GameCanvas.instance.hero.iconWidth,
                    this.tileIndex / 6 * GameCanvas.instance.hero.iconHeight,
                    GameCanvas.instance.hero.iconWidth,
                    GameCanvas.instance.hero.iconHeight,
                    0,
                    screenX,
                    screenY
                );
            } else if (this.item instanceof Equipment) {
                GraphicsUtil.drawImageRegion(
                    graphics,
                    GameCanvas.instance.itemSprites,
                    this.tileIndex % 10 * GameCanvas.instance.hero.iconWidth,
                    this.tileIndex / 10 * GameCanvas.instance.hero.iconHeight,
                    GameCanvas.instance.hero.iconWidth,
                    GameCanvas.instance.hero.iconHeight,
                    0,
                    screenX,
                    screenY
                );
            }

        }

    }

    /**
     * Pickups use an icon-sized box at their position; other sprites use the current frame's
     * default box offset from the position. Either box goes with the given region to
     * GraphicsUtil.rectsOverlap.
     */
    public boolean isOnScreen(int x, int y, int width, int height) {
        if (this.type == 13) {
            return GraphicsUtil.rectsOverlap(
                    this.posX, 
                    this.posY, 
                    GameCanvas.instance.hero.iconWidth, 
                    GameCanvas.instance.hero.iconHeight, 
                    x, 
                    y, 
                    width, 
                    height);
        } else {
            return GraphicsUtil.rectsOverlap(
                    this.posX + this.frame.defaultFrame.x, 
                    this.posY + this.frame.defaultFrame.y, 
                    this.frame.defaultFrame.width, 
                    this.frame.defaultFrame.height, 
                    x, 
                    y, 
                    width, 
                    height);
        }
    }
}
