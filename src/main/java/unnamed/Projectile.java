/*
 * Models a projectile unit fired by an owner: the constructor turns a direction code and speed
 * into a fixed velocity and picks an animation pose, setup copies damage and crit from the owner,
 * and attack applies one hit to a unit. Each update advances the animation and marks the
 * projectile removed when its owner dies, a play-once pose ends or its death frames run out. In
 * mode 1 it homes on target, re-aiming on a 12-step clock face every few ticks and turning one
 * step at a time, with turn recomputing the per-step offsets from speed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Projectile
        extends Unit {
    /**
     * Heading from 1 to 12 as getOffsetX and getOffsetY map it: 12 gives offset (0, -3) and 3
     * gives (3, 0).
     */
    public byte clockDirection;
    byte power;
    Unit owner;
    public boolean playOnce;
    /**
     * 0 keeps the constructor's straight velocity; 1 makes update steer towards target.
     */
    public byte mode;
    short frameOffsetX;
    short frameOffsetY;
    /**
     * Ticks between re-aims and between one-step turns in homing mode; each acts once its timer
     * exceeds the interval, so an interval of 3 acts every fourth tick.
     */
    public byte moveInterval;
    public byte moveTimer;
    public byte turnInterval;
    public byte turnTimer;
    public byte offsetX;
    public byte offsetY;
    public byte speed;
    public byte targetDirection;
    /**
     * setup clears it; when true, attack skips the dodge roll and all defense.
     */
    boolean piercing;

    /**
     * Direction codes 0 to 3 give one axis at full speed, with 0 and 2 negative; the two-digit
     * codes add a half-speed part on the other axis. Unlisted codes leave the velocity fields as
     * they were.
     */
    public Projectile(final Unit owner, final int posX, final int posY, final byte direction, final byte velocity, final ActionFile actionFile, final int poseIndex) {
        this(posX, posY);
        this.owner = owner;
        this.mode = 0;
        this.action = 2;
        this.direction = direction;
        switch (this.direction) {
            case 0: {
                this.velocityY = -velocity;
                break;
            }
            case 1: {
                this.velocityY = velocity;
                break;
            }
            case 2: {
                this.velocityX = -velocity;
                break;
            }
            case 3: {
                this.velocityX = velocity;
                break;
            }
            case 11: {
                this.velocityX = -velocity;
                // Unary minus binds before the shift and the shift rounds down, so speed 5 gives
                // -3 here but 2 for the positive half in case 12.
                this.velocityY = -velocity >> 1;
                break;
            }
            case 12: {
                this.velocityX = -velocity;
                this.velocityY = velocity >> 1;
                break;
            }
            case 21: {
                this.velocityX = velocity;
                this.velocityY = -velocity >> 1;
                break;
            }
            case 22: {
                this.velocityX = velocity;
                this.velocityY = velocity >> 1;
                break;
            }
            case 31: {
                this.velocityX = -velocity >> 1;
                this.velocityY = -velocity;
                break;
            }
            case 32: {
                this.velocityX = velocity >> 1;
                this.velocityY = -velocity;
                break;
            }
            case 41: {
                this.velocityX = -velocity >> 1;
                this.velocityY = velocity;
                break;
            }
            case 42: {
                this.velocityX = velocity >> 1;
                this.velocityY = velocity;
                break;
            }
        }
        this.actionFile = actionFile;
        // updateFrame reads the pose straight away, so actionFile and pose must both be set before
        // it.
        this.pose = this.actionFile.poses[poseIndex];
        this.updateFrame();
    }

    /**
     * Must follow construction, since it reads the owner's crit chance; it also resets piercing to
     * false.
     */
    void setup(final int damage, final byte power) {
        this.piercing = false;
        this.damage = damage;
        this.power = power;
        this.critChance = this.owner.critChance;
    }

    /**
     * Sets position and type 11 before the public constructor fills in the rest.
     */
    private Projectile(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
        this.type = 11;
    }

    public void setSolid(final boolean solid) {
        this.solid = solid;
    }

    /**
     * A non-piercing shot that the target dodges only flashes and stuns it, with no damage.
     * Otherwise damage is reduced by defense for type 0, cast to Hero, and type 14, cast to
     * Monster, so those type values must belong to those classes.
     */
    public void attack(final Unit unit) {
        if (!this.piercing && unit.rollDodge(this.owner)) {
            unit.setFlash(0);
            unit.stun();
            return;
        }
        int amount = 0;
        if (this.piercing) {
            amount = this.damage;
        }
        else if (unit.type == 0) {
            // A hit on a hero also records its charge and restarts its charge ticks.
            amount = this.damage - ((Hero)unit).defense;
            ((Hero)unit).recordMaxCharge();
            ((Hero)unit).chargeTicks = 0;
        }
        else if (unit.type == 14) {
            amount = this.damage - ((Monster)unit).baseDefense;
        }
        else {
            amount = this.damage;
        }
        // spread the damage by up to 5% either way
        int finalDamage = amount + GraphicsUtil.randomRange(-amount * 5 / 100, amount * 5 / 100);
        // A negative result becomes 1, but a result of exactly 0 stays 0.
        if (finalDamage < 0) {
            finalDamage = 1;
        }
        // Dead targets are not turned or given action 2, yet they still take the damage and the
        // effect.
        if (!unit.isDead()) {
            this.faceTowards(unit);
            unit.setAction((byte)2);
        }
        unit.takeDamage(finalDamage);
        unit.startEffect();
        unit.stun();
    }

    private void setTargetDirection(final byte targetDirection) {
        this.targetDirection = targetDirection;
    }

    /**
     * Wraps past 12 to exactly 1 and below 1 to exactly 12, matching the -1, 0 and 1 steps
     * getTurnStep returns; offsets are refreshed on each call.
     */
    public void turn(final byte step) {
        this.clockDirection += step;
        if (this.clockDirection > 12) {
            this.clockDirection = 1;
        }
        else if (this.clockDirection < 1) {
            this.clockDirection = 12;
        }
        this.updateOffsets();
    }

    // Picks the shorter way round the 12-step clock face towards the target direction.
    private byte getTurnStep() {
        // E.g. at 2 aiming for 10 the gap is 8, more than 6, so it returns -1 and turns 2, 1, 12,
        // 11, 10; a gap of exactly 6 turns down when above the target and up when below.
        if (this.clockDirection == this.targetDirection) {
            return 0;
        }
        if (this.clockDirection > this.targetDirection) {
            if (this.clockDirection - this.targetDirection > 6) {
                return 1;
            }
            return -1;
        }
        else {
            if (this.targetDirection - this.clockDirection > 6) {
                return -1;
            }
            return 1;
        }
    }

    private void updateOffsets() {
        // speed is divided by 3 first, so speed 7 on heading 3 gives offsetX 2 * 3 = 6 and offsetY
        // 0; any speed under 3 gives zero offsets.
        this.offsetX = (byte)(this.speed / 3 * getOffsetX(this.clockDirection));
        this.offsetY = (byte)(this.speed / 3 * getOffsetY(this.clockDirection));
    }

    /**
     * Together with getOffsetY this traces a diamond: for each heading 1 to 12 the absolute x and
     * y offsets add up to 3. Values outside 1 to 12 give 0.
     */
    public static byte getOffsetX(final byte direction) {
        byte offset = 0;
        switch (direction) {
            case 1:
            case 5: {
                offset = 1;
                break;
            }
            case 2:
            case 4: {
                offset = 2;
                break;
            }
            case 3: {
                offset = 3;
                break;
            }
            case 6:
            case 12: {
                offset = 0;
                break;
            }
            case 7:
            case 11: {
                offset = -1;
                break;
            }
            case 8:
            case 10: {
                offset = -2;
                break;
            }
            case 9: {
                offset = -3;
                break;
            }
        }
        return offset;
    }

    /**
     * Negative y points towards heading 12 and positive towards 6; values outside 1 to 12 give 0.
     */
    public static byte getOffsetY(final byte direction) {
        byte offset = 0;
        switch (direction) {
            case 1:
            case 11: {
                offset = -2;
                break;
            }
            case 2:
            case 10: {
                offset = -1;
                break;
            }
            case 3:
            case 9: {
                offset = 0;
                break;
            }
            case 4:
            case 8: {
                offset = 1;
                break;
            }
            case 5:
            case 7: {
                offset = 2;
                break;
            }
            case 6: {
                offset = 3;
                break;
            }
            case 12: {
                offset = -3;
                break;
            }
        }
        return offset;
    }

    // Clock-face direction (1-12, 12 pointing up) from the given point towards the sprite.
    public static byte getDirection(final int fromX, final int fromY, final Sprite sprite) {
        // E.g. a sprite 4 right and 1 above (dx 4, dy -1) gives 2, while dx 1, dy -4 gives 1;
        // exact diagonals resolve to 1, 5, 7 and 11, and the same point gives 12.
        final int dx = sprite.posX - fromX;
        final int dy = sprite.posY - fromY;
        if (dx == 0) {
            if (dy > 0) {
                return 6;
            }
            return 12;
        }
        else if (dy == 0) {
            if (dx > 0) {
                return 3;
            }
            return 9;
        }
        else if (dx < 0) {
            if (dy > 0) {
                if (dx + dy >= 0) {
                    return 7;
                }
                return 8;
            }
            else if (dx - dy >= 0) {
                return 11;
            }
            return 10;
        }
        else if (dy > 0) {
            if (dx - dy > 0) {
                return 4;
            }
            return 5;
        }
        else {
            if (dx + dy > 0) {
                return 2;
            }
            return 1;
        }
    }

    @Override
    public void update() {
        // Once removed, nothing more happens. In phase 2, deathFrame counts up until it reaches
        // deathFrames, and then the projectile is removed.
        if (this.removed) {
            return;
        }
        if (this.phase == 2 && this.deathFrames > 0) {
            ++this.deathFrame;
            if (this.deathFrame >= this.deathFrames) {
                this.deathFrames = 0;
                this.deathFrame = 0;
                this.removed = true;
            }
        }
        // An owner death marks it removed, but the rest of this update still runs and advances the
        // frame once more.
        if (this.owner.isDead()) {
            this.removed = true;
        }
        this.advanceFrame();
        switch (this.mode) {
            case 1: {
                // Homing assumes target is set and gives up when the target is removed, in phase
                // 2, or the owner dies. Re-aiming only sets targetDirection; the heading moves one
                // clock step per turn, so sharp turns take several turn intervals.
                if (this.target.removed || this.target.phase == 2 || this.owner.isDead()) {
                    this.removed = true;
                    break;
                }
                ++this.moveTimer;
                if (this.moveTimer > this.moveInterval) {
                    this.moveTimer = 0;
                    this.setTargetDirection(getDirection(this.posX, this.posY, this.target));
                }
                ++this.turnTimer;
                if (this.turnTimer > this.turnInterval) {
                    this.turnTimer = 0;
                    this.turn(this.getTurnStep());
                    break;
                }
                break;
            }
        }
    }

    public void advanceFrame() {
        // Wraps animStep to 0 at the end of the pose, and a play-once pose marks the projectile
        // removed at that point.
        ++this.animStep;
        if (this.animStep >= this.pose.size) {
            this.animStep = 0;
            if (this.playOnce) {
                this.removed = true;
            }
        }
        this.updateFrame();
    }

    @Override
    public void updateFrame() {
        // The pose's per-step velocities are kept as frame offsets here and are not added to the
        // position.
        this.frame = this.actionFile.sequences[this.pose.sequenceIds[this.animStep]];
        this.frameOffsetX = this.pose.velocitiesX[this.animStep];
        this.frameOffsetY = this.pose.velocitiesY[this.animStep];
    }

    public void draw(final Graphics graphics, final int viewX, final int viewY, final int screenX, final int screenY) {
        // Converts world to screen by subtracting the view origin and adding the screen origin;
        // nothing is drawn once removed or after the owner dies.
        if (this.removed || this.owner.isDead()) {
            return;
        }
        this.actionFile.drawParts(graphics, this.frame, this.posX - viewX + screenX, this.posY - viewY + screenY);
    }

    public void release() {
        // Clears images on the action file object and drops the link to it; updateFrame and draw
        // read actionFile, so neither may run after this.
        if (this.actionFile != null) {
            this.actionFile.images = null;
            this.actionFile = null;
        }
    }
}
