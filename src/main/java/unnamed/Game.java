package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class Game extends FullCanvas implements Runnable, Factory {
  public static Game instance;
  static Font font = GameUtils.smallFont;
  private byte state;
  private byte prevState;
  Image background;
  int buttonX;
  int buttonY;
  int arrowY;
  private Image bannerImage;
  private Image iconImage2;
  private Image iconImage3;
  int tick = 0;
  public MapView currentScene;
  public int cameraX;
  public int cameraY2;
  private byte cameraMode;
  private int cursorAnim;
  private int moveDy;
  private int lastAnimTick;
  private int frameCounter;
  private int moveStep;
  private int moveTotal;
  private boolean cameraLocked;
  private int elapsed;
  private int duration;
  private Sprite[] movers;
  private byte lastDir;
  private final int lineHeight = font.getHeight() + 10;
  private int barSlide;
  private int textScroll;
  private String currentMap;
  private Vector scriptQueue = new Vector(10);
  int linesPerPage = 0;
  int pageIndex = 0;
  int selectedIndex;
  public int focusIndex;
  int countdown;
  private boolean active;
  private Ball tooltip;
  private int listOffset;
  byte choiceIndex;
  private int moveTicks;
  private Vector bullets = new Vector(5, 2);
  public Hero gameState;
  public Monster companion;
  Vector activeEffects;
  public static final String[] colorCodes = new String[]{"ffffff", "002aff", "ff00e4", "FFD800", "ff6c00", "d70369"};
  public static int frameDelay = 80;

  void useItem(ItemStack itemStack) {
    itemStack.slot = 0;
    itemStack.timestamp = System.currentTimeMillis();
    for (int index = 0; index < this.gameState.skillSlots.length; ++index) {
      if (this.gameState.skillSlots[index] != null && !this.gameState.skillSlotDirty[index] && this.gameState.skillSlots[index][0] == itemStack.type.id) {
        byte id = itemStack.type.id;
        this.gameState.buildSkillIcon(this.gameState.propIcon, this.gameState.skillIconFrames, index, id);
        this.gameState.clearSlot(index);
        break;
      }
    }
    StringBuffer buffer = new StringBuffer();
    buffer.append("\u827e\u65af");
    buffer.append((new StringBuffer()).append("\u4f7f\u7528\u4e86").append(itemStack.type.name).append(",").toString());
    switch (itemStack.type.colorCode) {
      case 0: {
        buffer.append(new StringBuffer().append(itemStack.type.name).append(",").toString());
        int selfGain = itemStack.type.stackable * this.gameState.maxHp2 / 100;
        this.gameState.hp += selfGain;
        int companionGain = selfGain;
        if (this.companion != null && !this.companion.isDead()) {
          this.companion.hp += selfGain;
          if (this.companion.hp > this.companion.maxHp) {
            companionGain = (short) (selfGain + this.companion.maxHp - this.companion.hp);
            this.companion.hp = this.companion.maxHp;
          }
        }

        if (this.gameState.hp > this.gameState.maxHp2) {
          selfGain = (short) (selfGain + this.gameState.maxHp2 - this.gameState.hp);
          this.gameState.hp = this.gameState.maxHp2;
        }

        if (selfGain > 0) {
          buffer.append((new StringBuffer()).append("\u4e3a\u81ea\u5df1\u6062\u590d\u4e86").append(selfGain).append("\u70b9\u751f\u547d\u503c").toString());
        }

        if (this.companion != null && !this.companion.isDead() && companionGain > 0) {
          if (selfGain > 0) {
            buffer.append(",");
          }

          buffer.append((new StringBuffer()).append("\u4e3a\u963f\u5e0c\u5a1c\u6062\u590d\u4e86").append(companionGain).append("\u70b9\u751f\u547d\u503c").toString());
        }
        break;
      }
      case 8:
        if (this.companion != null) {
          if (this.companion.isDead()) {
            buffer.append("\u963f\u5e0c\u5a1c\u6062\u590d\u4e86\u6218\u6597\u529b\u3002");
          }

          this.companion.hp = this.companion.maxHp;
        }
        break;
      case 1: {
        int mpGain = itemStack.type.usable * this.gameState.maxMp / 100;
        this.gameState.mp += mpGain;
        if (this.gameState.mp > this.gameState.maxMp) {
          mpGain = (short) (this.gameState.maxMp - (this.gameState.mp - mpGain));
          this.gameState.mp = this.gameState.maxMp;
        }

        if (mpGain > 0) {
          buffer.append((new StringBuffer()).append("\u4e3a\u81ea\u5df1\u6062\u590d\u4e86").append(mpGain).append("\u70b9\u9b54\u6cd5\u503c").toString());
        }
        break;
      }
      default:
        break;
    }

    queueScript(buffer.toString());
    this.activeEffects.addElement(itemStack);
  }

  void useShortcut(int skillSlotIndex) {
    if (this.gameState.skillSlots[skillSlotIndex] == null) {
      showMessage((new StringBuffer()).append("<c=").append(colorCodes[0]).append(",-1>\u6ca1\u6709\u8fdb\u884c\u5bf9\u5e94\u7684\u5feb\u6377\u8bbe\u7f6e").toString());
    } else if (this.gameState.cooldownCur[skillSlotIndex] >= this.gameState.cooldownMax[skillSlotIndex]) {
      if (this.gameState.skillSlotDirty[skillSlotIndex]) {
        this.gameState.useSkillSlot(skillSlotIndex);
      } else {
        this.useSkill(skillSlotIndex);
      }
    }
  }

  void useSkill(int slotIndex) {
    byte usedUpCategory = -1;

    for (int index = 0; index < this.gameState.inventory.amounts.size(); ++index) {
      Object entry = this.gameState.inventory.amounts.elementAt(index);
      if (entry instanceof ItemStack) {
        ItemStack stack = (ItemStack) entry;
        if (stack.type.id == this.gameState.skillSlots[slotIndex][0]) {
          this.useItem(stack);
          this.gameState.inventory.removeItem(stack, 1);
          this.gameState.skillSlots[slotIndex][1]--;
          if (this.gameState.skillSlots[slotIndex][1] == 0) {
            usedUpCategory = stack.type.colorCode;
            this.clearShortcut(slotIndex);
          }
          break;
        }
      }
    }

    // Refill the emptied shortcut with another item of the same kind, if any
    if (usedUpCategory >= 0) {
      byte replacementId = -1;
      int replacementIndex = -1;

      for (int index = 0; index < this.gameState.inventory.amounts.size(); ++index) {
        Object entry = this.gameState.inventory.amounts.elementAt(index);
        if (!(entry instanceof ItemStack) || ((ItemStack) entry).type.colorCode != usedUpCategory) {
          continue;
        }
        replacementId = ((ItemStack) entry).type.id;
        replacementIndex = index;
        this.gameState.skillSlots[slotIndex][0] = replacementId;
        this.gameState.skillSlots[slotIndex][1] = ((ItemStack) entry).count;
        byte id = ((ItemStack) entry).type.id;
        this.gameState.buildSkillIcon(this.gameState.propIcon, this.gameState.skillIconFrames, slotIndex, id);
        this.gameState.clearSlot(slotIndex);
        break;
      }

      if (replacementId >= 0) {
        for (int index = 0; index < this.gameState.inventory.amounts.size(); ++index) {
          Object entry = this.gameState.inventory.amounts.elementAt(index);
          if (entry instanceof ItemStack && ((ItemStack) entry).type.id == replacementId && index != replacementIndex) {
            this.gameState.skillSlots[slotIndex][1] += ((ItemStack) entry).count;
          }
        }
      }

      return;
    }
  }

  void clearShortcut(int index) {
    this.gameState.skillSlots[index] = null;
  }

  void refreshSlotCount(ItemStack itemStack, short skipIndex) {
    this.gameState.skillSlots[this.choiceIndex][1] = itemStack.count;

    for (int index = 0; index < this.gameState.inventory.amounts.size(); ++index) {
      Object amount = this.gameState.inventory.amounts.elementAt(index);
      if (amount instanceof ItemStack && ((ItemStack) amount).type.id == itemStack.type.id && index != skipIndex) {
        this.gameState.skillSlots[this.choiceIndex][1] += ((ItemStack) amount).count;
      }
    }

  }

  void adjustSlotCount(ItemType itemType, int amount, boolean add) {
    for (int slot = 0; slot < this.gameState.skillSlots.length; ++slot) {
      if (this.gameState.skillSlotDirty[slot] || this.gameState.skillSlots[slot] == null || this.gameState.skillSlots[slot][0] != itemType.id) {
        continue;
      }
      if (add) {
        this.gameState.skillSlots[slot][1] += amount;
      } else {
        this.gameState.skillSlots[slot][1] -= amount;
        if (this.gameState.skillSlots[slot][1] <= 0) {
          this.gameState.skillSlots[slot][1] = 0;
          this.clearShortcut(slot);
          byte replacementId = -1;
          int replacementIndex = -1;

          for (int index = 0; index < this.gameState.inventory.amounts.size(); ++index) {
            Object entry = this.gameState.inventory.amounts.elementAt(index);
            if (!(entry instanceof ItemStack) || ((ItemStack) entry).type.colorCode != itemType.colorCode) {
              continue;
            }
            ItemStack itemStack = (ItemStack) entry;
            replacementId = itemStack.type.id;
            replacementIndex = index;
            this.gameState.skillSlots[slot][0] = replacementId;
            this.gameState.skillSlots[slot][1] = itemStack.count;
            this.gameState.buildSkillIcon(this.gameState.propIcon, this.gameState.skillIconFrames, slot, itemStack.type.id);
            this.gameState.clearSlot(slot);
            break;
          }

          if (replacementId >= 0) {
            for (int index = 0; index < this.gameState.inventory.amounts.size(); ++index) {
              Object entry = this.gameState.inventory.amounts.elementAt(index);
              if (entry instanceof ItemStack && ((ItemStack) entry).type.id == replacementId && index != replacementIndex) {
                this.gameState.skillSlots[slot][1] += ((ItemStack) entry).count;
              }
            }
          }

          return;
        }
      }
      break;
    }
  }

  void updateBuffs() {
    if (!this.gameState.isDead()) {
      if (this.activeEffects.size() > 0) {
        for (int index = 0; index < this.activeEffects.size(); ++index) {
          ItemStack effect = (ItemStack) this.activeEffects.elementAt(index);
          if (effect.slot > 0 && System.currentTimeMillis() - effect.timestamp >= 1000L) {
            effect.timestamp = System.currentTimeMillis();
            effect.slot--;
            if (effect.slot <= 0) {
              this.activeEffects.removeElement(effect);
              if (this.activeEffects.size() < 1) {
                break;
              }
            }
          }
        }
      }

    }
  }

  private void centerCamera() {
    if (this.currentScene != null && !this.cameraLocked) {
      if (this.currentScene.width < 240) {
        this.cameraX = this.currentScene.width - 240 >> 1;
      } else {
        this.cameraX = this.gameState.x - 120;
        if (this.cameraX < 0) {
          this.cameraX = 0;
        } else if (this.cameraX > this.currentScene.width - 240) {
          this.cameraX = this.currentScene.width - 240;
        }
      }

      if (this.currentScene.height < 320) {
        this.cameraY2 = this.currentScene.height - 320 >> 1;
      } else {
        this.cameraY2 = this.gameState.y - 160;
        if (this.cameraY2 < 0) {
          this.cameraY2 = 0;
        } else if (this.cameraY2 > this.currentScene.height - 320) {
          this.cameraY2 = this.currentScene.height - 320;
        }
      }

      this.currentScene.setOffset(this.cameraX, this.cameraY2);
    }
  }

  private boolean isTerrainClear(Sprite sprite, int dx, int dy) {
    if (dx == 0 && dy == 0) {
      return false;
    } else {
      int newX = sprite.x + dx;
      int newY = sprite.y + dy;
      if (sprite.solid) {
        int firstCol = newX / this.currentScene.tileWidth;
        int firstRow = newY / this.currentScene.tileHeight;
        int lastCol = (newX + sprite.width) / this.currentScene.tileWidth;
        int lastRow = (newY + sprite.height) / this.currentScene.tileHeight;

        for (int x = firstCol; x <= lastCol; ++x) {
          for (int y = firstRow; y <= lastRow; ++y) {
            if (!this.currentScene.isWalkable(x, y)) {
              return false;
            }
          }
        }
      }

      return true;
    }
  }

  private boolean isOutOfBounds(Sprite sprite, int dx, int dy) {
    int newX = sprite.x + dx;
    int newY = sprite.y + dy;
    int boundsY = newY + sprite.frame.bounds.offsetY;
    return newX <= 0 || boundsY <= 0 || newX + sprite.width >= this.currentScene.width || newY + sprite.height >= this.currentScene.height;
  }

  boolean canMove(Sprite sprite) {
    return this.canMoveBy(sprite, sprite.vx, sprite.vy);
  }

  public boolean canMoveBy(Sprite sprite, int x, int y) {
    if (this.isOutOfBounds(sprite, x, y)) {
      return false;
    } else if (!this.isTerrainClear(sprite, x, y)) {
      return false;
    } else {
      int newX = sprite.x + x;
      int newY = sprite.y + y;

      for (int index = 0; index < this.bullets.size(); ++index) {
        Sprite other = (Sprite) this.bullets.elementAt(index);
        if (other != sprite && !other.removed) {
          if (sprite.kind == 0) {
            switch (other.kind) {
              case 1:
                if (other.frame.hitBoxes != null) {
                  for (int box = 0; box < other.frame.hitBoxes.length; ++box) {
                    if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.x + other.frame.hitBoxes[box].x, other.y + other.frame.hitBoxes[box].y, other.frame.hitBoxes[box].w, other.frame.hitBoxes[box].h)) {
                      return false;
                    }
                  }
                }
                break;
              case 2:
              case 3:
              case 4:
              case 5:
              case 11:
              case 12:
              case 13:
              case 14:
                break;
              case 9:
              case 10:
              case 15:
                if (!((Unit) other).blocking) {
                  break;
                }
                if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.x, other.y, other.width, other.height)) {
                  return false;
                }

                other.hitFlag = false;
                break;
              default:
                if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.x, other.y, other.width, other.height)) {
                  return false;
                }

                other.hitFlag = false;
                break;
            }
          } else if (sprite.kind == 9 || sprite.kind == 10) {
            switch (other.kind) {
              case 0:
              case 2:
              case 3:
              case 4:
              case 5:
              case 9:
              case 10:
              case 11:
              case 12:
              case 13:
              case 14:
              case 15:
                break;
              case 1:
                if (other.frame.hitBoxes != null) {
                  for (int box = 0; box < other.frame.hitBoxes.length; ++box) {
                    if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.x + other.frame.hitBoxes[box].x, other.y + other.frame.hitBoxes[box].y, other.frame.hitBoxes[box].w, other.frame.hitBoxes[box].h)) {
                      return false;
                    }
                  }
                }
                break;
              default:
                if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.x, other.y, other.width, other.height)) {
                  return false;
                }
                break;
            }
          } else if (sprite.kind == 11) {
            switch (other.kind) {
              case 0:
              case 2:
              case 3:
              case 4:
              case 5:
              case 9:
              case 10:
              case 11:
              case 12:
              case 13:
              case 14:
              case 15:
                break;
              case 1:
                if (other.frame.hitBoxes != null) {
                  for (int box = 0; box < other.frame.hitBoxes.length; ++box) {
                    if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.x + other.frame.hitBoxes[box].x, other.y + other.frame.hitBoxes[box].y, other.frame.hitBoxes[box].w, other.frame.hitBoxes[box].h)) {
                      return false;
                    }
                  }
                }
                break;
              default:
                if (GraphicsUtil.rectsOverlap(newX + sprite.frame.attackBoxes[0].x, newY + sprite.frame.attackBoxes[0].y, sprite.frame.attackBoxes[0].w, sprite.frame.attackBoxes[0].h, other.x, other.y, other.width, other.height)) {
                  return false;
                }
                break;
            }
          } else if (sprite.attackTimer > 0) {
            switch (other.kind) {
              case 1:
                if (other.frame.hitBoxes != null) {
                  for (int box = 0; box < other.frame.hitBoxes.length; ++box) {
                    if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.x + other.frame.hitBoxes[box].x, other.y + other.frame.hitBoxes[box].y, other.frame.hitBoxes[box].w, other.frame.hitBoxes[box].h)) {
                      return false;
                    }
                  }
                }
                break;
              case 2:
              case 3:
              case 4:
              case 5:
              case 6:
              case 7:
              case 8:
              case 9:
              case 10:
              case 12:
              case 13:
              case 14:
                break;
              default:
                if (GraphicsUtil.rectsOverlap(newX, newY, sprite.width, sprite.height, other.x, other.y, other.width, other.height)) {
                  return false;
                }
                break;
            }
          }
        }
      }

      return true;
    }
  }

  boolean moveStepwise(Sprite sprite, int dx, int dy) {
    int targetDx = sprite.vx;
    int targetDy = sprite.vy;
    if (Math.abs(targetDx) > Math.abs(dx) || Math.abs(targetDy) > Math.abs(dy)) {
      int stepX = 0;
      int stepY = 0;
      int restX = 0;
      int restY = 0;
      int count = 0;
      byte dir = 0;
      if (sprite.kind != 11) {
        if (sprite.moveMode < 2) {
          dir = sprite.moveMode;
        } else if (sprite.moveMode < 4) {
          dir = sprite.dirByte;
        }
      } else {
        dir = sprite.moveMode;
      }

      int step;
      switch (dir) {
        case 0:
          stepX = dx * (targetDx / Math.abs(targetDx));
          stepY = 0;
          count = targetDx / stepX;
          restX = targetDx % dx;
          restY = 0;
          break;
        case 1:
          stepX = dx * (targetDx / Math.abs(targetDx));
          stepY = 0;
          count = targetDx / stepX;
          restX = targetDx % dx;
          restY = 0;
          break;
        case 2:
          stepX = 0;
          stepY = dy * (targetDy / Math.abs(targetDy));
          count = targetDy / stepY;
          restX = 0;
          restY = targetDy % dy;
          break;
        case 3:
          stepX = 0;
          stepY = dy * (targetDy / Math.abs(targetDy));
          count = targetDy / stepY;
          restX = 0;
          restY = targetDy % dy;
          break;
        case 11:
          stepX = -dy >> 1;
          stepY = -dy;
          count = targetDy / stepY;
          restX = targetDx % (dy >> 1);
          restY = targetDy % dy;
          break;
        case 12:
          stepX = dy >> 1;
          stepY = -dy;
          count = targetDy / stepY;
          restX = targetDx % (dy >> 1);
          restY = targetDy % dy;
          break;
        case 21:
          stepX = -dy >> 1;
          stepY = dy;
          count = targetDy / stepY;
          restX = targetDx % (dy >> 1);
          restY = targetDy % dy;
          break;
        case 22:
          stepX = dy >> 1;
          stepY = dy;
          count = targetDy / stepY;
          restX = targetDx % (dy >> 1);
          restY = targetDy % dy;
          break;
        case 31:
          stepX = -dx;
          stepY = -dx >> 1;
          count = targetDx / stepX;
          restX = targetDx % dx;
          restY = targetDy % (dx >> 1);
          break;
        case 32:
          stepX = -dx;
          stepY = dx >> 1;
          count = targetDx / stepX;
          restX = targetDx % dx;
          restY = targetDy % (dx >> 1);
          break;
        case 41:
          stepX = dx;
          stepY = -dx >> 1;
          count = targetDx / stepX;
          restX = targetDx % dx;
          restY = targetDy % (dx >> 1);
          break;
        case 42:
          stepX = dx;
          stepY = dx >> 1;
          count = targetDx / stepX;
          restX = targetDx % dx;
          restY = targetDy % (dx >> 1);
          break;
        default:
          break;
      }

      for (step = 0; step < count; ++step) {
        if (!this.canMoveBy(sprite, stepX, stepY)) {
          return false;
        }

        sprite.translate(stepX, stepY);
        if (sprite.kind == 0) {
          this.updateMapPosition();
        }
      }

      if (restY != 0 || restX != 0) {
        if (!this.canMoveBy(sprite, restX, restY)) {
          return false;
        }

        sprite.translate(restX, restY);
        if (sprite.kind == 0) {
          this.updateMapPosition();
        }
      }

      return true;
    } else if (this.canMove(sprite)) {
      sprite.translate(targetDx, targetDy);
      if (sprite.kind == 0) {
        this.updateMapPosition();
      }

      return true;
    } else {
      return false;
    }
  }

  private void updateTextBox() {
    switch (this.lastDir) {
      case 0:
        if (this.scriptQueue.size() > 0) {
          this.startScript((String) this.scriptQueue.elementAt(0));
          this.scriptQueue.removeElementAt(0);
        }
        break;
      case 1:
        if (this.barSlide < 53) {
          this.barSlide += 10;
        } else {
          this.barSlide = 63;
          this.lastDir = 2;
        }
        break;
      case 2:
        this.textScroll += 6;
        if (this.textScroll > 126 + font.stringWidth(this.currentMap) - 8) {
          this.textScroll = 126 + font.stringWidth(this.currentMap) - 8;
          this.lastDir = 0;
          this.currentMap = null;
        }
        break;
      default:
        break;
    }

  }

  void updateCamera() {
    boolean finished = false;
    if (this.cameraMode == 0) {
      if (this.cameraX < this.lastAnimTick) {
        this.cameraX += this.cursorAnim;
        if (this.cameraX > this.lastAnimTick) {
          this.cameraX = this.lastAnimTick;
        }
      } else if (this.cameraX > this.lastAnimTick) {
        this.cameraX -= this.cursorAnim;
        if (this.cameraX < this.lastAnimTick) {
          this.cameraX = this.lastAnimTick;
        }
      }

      if (this.cameraY2 < this.frameCounter) {
        this.cameraY2 += this.moveDy;
        if (this.cameraY2 > this.frameCounter) {
          this.cameraY2 = this.frameCounter;
        }
      } else if (this.cameraY2 > this.frameCounter) {
        this.cameraY2 -= this.moveDy;
        if (this.cameraY2 < this.frameCounter) {
          this.cameraY2 = this.frameCounter;
        }
      }

      if (this.cameraX == this.lastAnimTick && this.cameraY2 == this.frameCounter) {
        finished = true;
      }
    } else if (this.cameraMode == 1) {
      if (this.moveStep < this.moveTotal) {
        ++this.moveStep;
        this.cameraX += this.cursorAnim;
        this.cameraY2 += this.moveDy;
      } else {
        finished = true;
      }
    }

    this.currentScene.setOffset(this.cameraX, this.cameraY2);
    this.sortSprites();
    if (finished) {
      GameUtils.clearKeys();
      this.state = 12;
      this.setKind((byte) 3);
    }

  }

  void updateCharge() {
    this.elapsed += frameDelay;
    this.sortSprites();
    if (this.elapsed > this.duration) {
      this.restoreState();
      this.setKind((byte) 3);
      GameUtils.clearKeys();
    }

    if (this.prevState == 18) {
      if (this.tooltip != null && this.active) {
        this.tooltip.update();
      }
    } else if (this.prevState == 27 && this.tooltip != null) {
      this.tooltip.update();
    }

  }

  void updateSprites() {
    if (this.movers != null) {
      boolean animating = true;

      for (int index = 0; index < this.movers.length; ++index) {
        if (this.movers[index] != null && this.movers[index].animating) {
          this.movers[index].anim = this.movers[index].sheet.anims[this.movers[index].animIndex];
          if (this.movers[index].frameIndex < this.movers[index].anim.frameCount - 1) {
            this.movers[index].frame = this.movers[index].sheet.frames[this.movers[index].anim.frameIndices[this.movers[index].frameIndex]];
            if (this.movers[index] instanceof Unit) {
              ((Unit) this.movers[index]).canAttack = this.movers[index].anim.offsetsX[this.movers[index].frameIndex];
              ((Unit) this.movers[index]).canHit = this.movers[index].anim.offsetsY[this.movers[index].frameIndex];
            }

            if (this.movers[index].mode == 1 && this.movers[index].moveMode > 1) {
              this.movers[index].vx = 0;
            } else {
              this.movers[index].vx = this.movers[index].anim.vxs[this.movers[index].frameIndex];
              this.movers[index].vy = this.movers[index].anim.vys[this.movers[index].frameIndex];
            }

            ++this.movers[index].frameIndex;
            animating = false;
          } else {
            this.movers[index].animating = false;
            if (!this.movers[index].keepAlive) {
              this.movers[index].onFinish();
            }
          }
        }
      }

      if (animating) {
        this.movers = null;
        this.setKind((byte) 3);
      }
    }

  }
}
