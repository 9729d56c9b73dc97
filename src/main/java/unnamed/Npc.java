package unnamed;

import javax.microedition.lcdui.Graphics;

public class Npc extends Sprite {
    public int targetId;
    public byte kind;
    private byte speed;
    byte tileIndex;
    private byte jumpSpeed;
    private byte maxJumpSpeed;
    byte moveMode;
    MapObject source;
    int lifetime;
    boolean finished;
    boolean rising;
    Object owner;

    public Npc(int npcId, MapObject obj, int x, int y) {
        this.targetId = -1;
        this.placed = true;
        this.npcId = npcId;
        this.setSource(obj, x, y);
        this.setSource(this.source.spriteId, this.source.tileIds, this.source.layerOffset);
        this.anim = this.hitArea.animations[0];
        this.width = this.hitArea.width;
        this.height = this.hitArea.height;
        this.restart();
    }

    public Npc(int npcId, byte type, byte tileIndex, int x, int y, byte speed, byte jumpSpeed, int lifetime, byte moveMode, Object owner) {
        this.targetId = -1;
        this.placed = false;
        this.npcId = npcId;
        this.spawnState = 1;
        this.type = type;
        this.tileIndex = tileIndex;
        this.x = x;
        this.y = y;

        this.lifetime = lifetime;
        this.owner = owner;
        this.speed = speed;
        this.jumpSpeed = jumpSpeed;
        this.maxJumpSpeed = jumpSpeed;
        this.moveMode = moveMode;
    }

    public void setSource(MapObject obj, int x, int y) {
        this.source = obj;
        this.type = this.source.type;
        this.layer = this.source.layer;
        this.x = x;
        this.y = y;
        this.startX = x;
        this.startY = y;
    }

    public void detach() {
        if (this.hitArea != null) {
            this.hitArea.owner = null;
            this.hitArea = null;
        }
    }

    public void restart() {
        if (this.pendingKindChange) {
            this.pendingKindChange = false;
            GameCanvas.instance.setKind((byte)3);
        }

        if (!this.looping) {
            this.frameIndex = 0;
            this.state = 0;
            this.repeatMode = 0;
            this.loadFrame();
        } else {
            this.frameIndex = this.anim.count-1;
        }

    }

    public void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public void loadFrame() {
        try {
            if (this.mode < 2) {
                this.animIndex = (this.state << 1) + this.mode;
            } else {
                this.animIndex = (this.state << 1) + this.direction;
            }

            this.anim = this.hitArea.animations[this.animIndex];
            this.frame = this.hitArea.frames[this.anim.ids[this.frameIndex]];

            if (this.state != 1 || this.mode <= 1) {
                this.frameKind = this.anim.kinds[this.frameIndex];
                this.duration = this.anim.durations[this.frameIndex];
            } else {
                this.frameKind = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("NPCID=" + npcId);
        }

    }

    public void advanceFrame() {
        if (this.pendingKindChange) {
            return;
        }

        if (this.frameIndex < this.anim.count - 1) {
            if (this.looping) {
                this.anim = this.hitArea.animations[this.animIndex];
                this.frame = this.hitArea.frames[this.anim.ids[this.frameIndex]];
            } else {
                this.loadFrame();
            }

            this.frameIndex++;
        } else if (!this.looping) {
            if (this.repeatMode == 0) {
                this.loadFrame();
                this.frameIndex = 0;
                if (this.type == 12 && this.mode == 2) {
                    this.mode = 1;
                    this.flipped = true;
                }
            } else {
                this.restart();
            }
        } else {
            if (!this.keepFrame) {
                this.frameIndex = 0;
            }

            this.anim = this.hitArea.animations[this.animIndex];
            this.frame = this.hitArea.frames[this.anim.ids[this.frameIndex]];
        }

    }

    public void update() {
        if (this.flipped) {
            return;
        }

        if (iconFrame >= 0) {
            if (this.iconTimer >= GameCanvas.frameDelay) {
                this.iconTimer -= GameCanvas.frameDelay;
            } else {
                this.iconTimer = 0;
                this.iconFrame = -1;
            }
        }


        if (this.type == 13) {
            if (this.lifetime > 0) {
                if (this.lifetime < 260) {
                    boolean xDiff = false;
                    boolean yDiff = false;
                    if (this.x <= GameCanvas.instance.gameState.x - this.speed) {
                        this.x += this.speed;
                    } else if (this.x > GameCanvas.instance.gameState.x + GameCanvas.instance.gameState.width + this.speed) {
                        this.x -= this.speed;
                    } else {
                        xDiff = true;
                    }

                    if (this.y <= GameCanvas.instance.gameState.y - this.speed) {
                        this.y += this.speed;
                    } else if (this.y > GameCanvas.instance.gameState.y + GameCanvas.instance.gameState.height + this.speed) {
                        this.y -= this.speed;
                    } else {
                        yDiff = true;
                    }

                    if (xDiff && yDiff) {
                        this.expired = true;
                        GameCanvas.instance.gameState.rewardItem(this.owner);
                    }
                } else if (!this.finished) {
                    if (!this.rising) {
                        if (this.jumpSpeed > 1) {
                            if (this.y >= this.jumpSpeed) {
                                this.y -= this.jumpSpeed;
                            }

                            this.jumpSpeed = (byte)(this.jumpSpeed-2);
                        } else {
                            this.rising = true;
                        }
                    } else if (this.jumpSpeed <= this.maxJumpSpeed-2) {
                        this.jumpSpeed = (byte)(this.jumpSpeed + 2);
                        if (this.y <= GameCanvas.instance.currentScene.mapHeight - this.jumpSpeed) {
                            this.y += this.jumpSpeed;
                        }
                    } else {
                        this.finished = true;
                    }

                    if (this.moveMode == 0) {
                        if (this.x > 1) {
                            this.x -= 2;
                        }
                    } else if (this.moveMode == 1 && this.x < GameCanvas.instance.currentScene.mapWidth-1) {
                        this.x+=2;
                    }
                }

                --this.lifetime;
            } else {
                this.expired = true;
            }
        } else {
            this.advanceFrame();
        }

    }

    public void setState(byte state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        this.frameIndex = 0;
        if (this.state != 0 && this.state != 1) {
            this.repeatMode = 1;
        } else {
            this.repeatMode = 0;
        }

        this.loadFrame();
    }

    public void render(Graphics graphics, int cameraX, int cameraY, int offsetX, int offsetY) {
        if (this.hitArea != null) {
            int screenX = this.x - cameraX + offsetX;
            int screenY = this.y - cameraY + offsetY;
            try {
                this.hitArea.draw(graphics, this.frame, screenX, screenY);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(this.source.spriteId);
                System.out.println(this.source.tileIds[0]);
            }


            if (this.iconFrame >= 0) {
                screenX = this.x - cameraX + offsetX;
                screenY = this.y - cameraY + offsetY;
                screenY += this.frame.offset.offsetY - (GameCanvas.iconSprite.frameHeight<<1);
                GameCanvas.iconSprite.draw(graphics, this.iconFrame, GraphicsUtil.tickCount, screenX, screenY);
            }

            if (this.emoteFrame >= 0) {
                screenX = this.x - cameraX + offsetX;
                screenY = this.y - cameraY + offsetY;
                screenY += this.frame.offset.offsetY - (GameCanvas.emoteSprite.frameHeight<<1);
                GameCanvas.emoteSprite.draw(graphics, this.emoteFrame, GraphicsUtil.tickCount, screenX, screenY);
            }
        } else if (this.type == 13) {
            int screenX = this.x - cameraX + offsetX;
            int screenY = this.y - cameraY + offsetY;
            if (this.tileIndex < 0) {
                GraphicsUtil.drawImageRegion(
                        graphics,
                        GameCanvas.instance.fallbackIcon,
                        0,
                        0,
                        GameCanvas.instance.fallbackIcon.getWidth(),
                        GameCanvas.instance.fallbackIcon.getHeight(),
                        0,
                        screenX,
                        screenY);
            } else if (this.owner instanceof ItemStack) {
                GraphicsUtil.drawImageRegion(
                    graphics,
                    GameCanvas.instance.gameState.propIcon,
                    this.tileIndex % 6 * GameCanvas.instance.gameState.iconWidth,
                    this.tileIndex / 6 * GameCanvas.instance.gameState.iconHeight,
                    GameCanvas.instance.gameState.iconWidth,
                    GameCanvas.instance.gameState.iconHeight,
                    0,
                    screenX,
                    screenY
                );
            } else if (this.owner instanceof Equipment) {
                GraphicsUtil.drawImageRegion(
                    graphics,
                    GameCanvas.instance.itemSprites,
                    this.tileIndex % 10 * GameCanvas.instance.gameState.iconWidth,
                    this.tileIndex / 10 * GameCanvas.instance.gameState.iconHeight,
                    GameCanvas.instance.gameState.iconWidth,
                    GameCanvas.instance.gameState.iconHeight,
                    0,
                    screenX,
                    screenY
                );
            }

        }

    }

    public boolean collidesWith(int x, int y, int width, int height) {
        if (this.type == 13) {
            return GraphicsUtil.rectsOverlap(
                    this.x, 
                    this.y, 
                    GameCanvas.instance.gameState.iconWidth, 
                    GameCanvas.instance.gameState.iconHeight, 
                    x, 
                    y, 
                    width, 
                    height);
        } else {
            return GraphicsUtil.rectsOverlap(
                    this.x + this.frame.offset.offsetX, 
                    this.y + this.frame.offset.offsetY, 
                    this.frame.offset.width, 
                    this.frame.offset.height, 
                    x, 
                    y, 
                    width, 
                    height);
        }
    }
}
