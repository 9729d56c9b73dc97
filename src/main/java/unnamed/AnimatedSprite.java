/*
 * Plays an action file at a world position as a unit of type 15. Only id -223 advances: it plays
 * pose 0 once, then pose 1, damaging the target on every frame where the target is in attack
 * range. After each pass of pose 1 it uses up a loop and either removes itself or pauses. A pause
 * lasts pauseDuration ticks, after which it restarts pose 0 at the target's position. updateFrame
 * copies the current step's sequence, flags and velocities into the unit fields.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite extends Unit {

    int remainingLoops;     // remaining loops
    int pauseDuration;      // pause duration setting
    int pauseElapsed;      // secondary pause counter

    Unit partner;

    public AnimatedSprite(int id, ActionFile actionFile, int x, int y) {
        this.type = 15;
        this.id = id;
        this.actionFile = actionFile;
        this.posX = x;
        this.posY = y;
    }

    public void update() {
        if (this.paused) {
            // A paused sprite with any other id never resumes.
            if (this.id == -223) {
                // A pause spans pauseDuration + 1 calls. With pauseDuration 3, the counter climbs
                // to 1, 2 and 3, and the fourth call resumes.
                if (this.pauseElapsed < this.pauseDuration) {
                    this.pauseElapsed++;
                } else {
                    this.paused = false;
                    this.pauseElapsed = 0;
                    this.poseIndex = 0;
                    this.animStep = 0;
                    this.updateFrame();
                    this.posX = this.target.posX;
                    this.posY = this.target.posY;
                }
            }
        } else {
            this.advanceFrame();
        }
    }

    public void advanceFrame() {
        if (this.id == -223) {
            this.updateFrame();
            // The check runs on every frame, so a target that stays in range is hit once per
            // frame.
            if (this.isInAttackRange(this.target)) {
                this.damageTarget();
            }
            // Steps run from 0 to pose.size - 1 before the pose changes.
            if (this.animStep < this.pose.size - 1) {
                this.animStep++;
            } else if (this.poseIndex == 0) {
                this.poseIndex = 1;
                this.animStep = 0;
            } else {
                this.remainingLoops--;
                // Ends when the loops are used up or when the target or partner has died, or the
                // partner has been removed; partner must be non-null on this path.
                if (this.remainingLoops <= 0 || this.target.isDead() || this.partner.isDead() || this.partner.removed) {
                    this.removed = true;
                    this.partner.hasCast = false;
                    // Returning skips the trailing updateFrame, so a removed sprite keeps its last
                    // frame.
                    return;
                }
                this.paused = true;
            }
        }
        this.updateFrame();
    }

    public void draw(Graphics g, int camX, int camY, int offsetX, int offsetY) {

        // Converts world coordinates to screen coordinates relative to the camera.
        int tx = this.posX - camX + offsetX;
        int ty = this.posY - camY + offsetY;

        actionFile.drawParts(g, frame, tx, ty);
    }

    /**
     * Any failure, such as an index past the pose's steps, is caught and diagnostics are printed.
     * Fields assigned before the failure keep their new values.
     */
    public void updateFrame() {
        try {
            this.pose = this.actionFile.poses[this.poseIndex];

            this.frame = this.actionFile.sequences[this.pose.sequenceIds[this.animStep]];

            this.canAttack = this.pose.canAttack[this.animStep];
            this.vulnerable = this.pose.vulnerable[this.animStep];
            this.velocityX = this.pose.velocitiesX[this.animStep];
            this.velocityY = this.pose.velocitiesY[this.animStep];
        } catch (Exception ex) {
            System.out.println("ID=" + this.id);
            System.out.println("sortID=" + this.sortId);
            System.out.println("actID=" + this.action);
            System.out.println("curDir=" + this.direction);
            System.out.println("curFrameIndex=" + this.animStep);
            System.out.println("frameNum=" + this.pose.size);
            ex.printStackTrace();
        }
    }

    /**
     * Damage is this.damage minus the defense of a Hero (type 0) or Monster (type 14); other
     * target types start from 0. The value is then jittered by about ±10%, floored at 1, and
     * multiplied by 1.5 on a critical. Example: 50 - 20 = 30, jitter range -3..3, say 32, and a
     * critical gives 48.
     */
    public void damageTarget() {
        int damage = 0;

        if (this.target.type == 0) {
            damage = this.damage - ((Hero) this.target).defense;
        } else if (this.target.type == 14) {
            damage = this.damage - ((Monster) this.target).defense;
        }

        damage += GraphicsUtil.randomRange((-damage * 10) / 100, (damage * 10) / 100);
        if (damage < 1) {
            damage = 1;
        }

        if (this.rollCritical()) {
            this.target.criticalHit = true;
            damage = (damage * 3) / 2;
        } else {
            this.target.criticalHit = false;
        }

        if (this.target.type == 0) {
            // A Hero reacts only when canFlinch allows it; its charge is recorded and then reset.
            if (((Hero) this.target).canFlinch()) {
                if (!this.target.isDead()) {
                    this.target.setAction((byte) 2);
                }
                ((Hero) this.target).recordMaxCharge();
                ((Hero) this.target).chargeTicks = 0;
            }
        } else if (this.target.type == 14) {
            if (!this.target.isDead()) {
                this.target.setAction((byte) 2);
            }
        }

        this.target.takeDamage(damage);
        this.target.startEffect();

        // Every hit sets a stun timer of 5, whatever the damage.
        this.target.setStunTimer(5);
    }
}
