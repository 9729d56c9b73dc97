package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite extends Unit {

    int remainingLoops;     // remaining loops
    int pauseDuration;      // pause duration setting
    int pauseCounter2;      // secondary pause counter

    Unit partner;

    public AnimatedSprite(int id, ActionFile af, int x, int y) {
        this.type = 15;
        this.id = id;
        this.actionFile = af;
        this.x = x;
        this.y = y;
    }

    public void update() {
        if (this.paused) {
            if (this.id == -223) {
                if (this.pauseCounter2 < this.pauseDuration) {
                    this.pauseCounter2++;
                } else {
                    this.paused = false;
                    this.pauseCounter2 = 0;
                    this.poseIndex = 0;
                    this.frameIndex = 0;
                    this.updateFrame();
                    this.x = this.target.x;
                    this.y = this.target.y;
                }
            }
        } else {
            this.advanceFrame();
        }
    }

    public void advanceFrame() {
        if (this.id == -223) {
            this.updateFrame();
            if (this.isInAttackRange(this.target)) {
                this.updateSkill();
            }
            if (this.frameIndex < this.pose.size - 1) {
                this.frameIndex++;
            } else if (this.poseIndex == 0) {
                this.poseIndex = 1;
                this.frameIndex = 0;
            } else {
                this.remainingLoops--;
                if (this.remainingLoops <= 0 || this.target.isDead() || this.partner.isDead() || this.partner.finished) {
                    this.removed = true;
                    this.partner.hasCast = false;
                    return;
                }
                this.paused = true;
            }
        }
        this.updateFrame();
    }

    public void draw(Graphics g, int camX, int camY, int offsetX, int offsetY) {

        int tx = this.x - camX + offsetX;
        int ty = this.y - camY + offsetY;

        actionFile.drawParts(g, sequence, tx, ty);
    }

    public void updateFrame() {
        try {
            this.pose = this.actionFile.poses[this.poseIndex];

            this.sequence = this.actionFile.sequences[this.pose.amounts[this.frameIndex]];

            this.canAttack = this.pose.used[this.frameIndex];
            this.canHit = this.pose.locked[this.frameIndex];
            this.maxAmount = this.pose.maxAmounts[this.frameIndex];
            this.timer = this.pose.timers[this.frameIndex];
        } catch (Exception ex) {
            System.out.println("ID=" + this.id);
            System.out.println("sortID=" + this.sortId);
            System.out.println("actID=" + this.actId);
            System.out.println("curDir=" + this.curDir);
            System.out.println("curFrameIndex=" + this.frameIndex);
            System.out.println("frameNum=" + this.pose.size);
            ex.printStackTrace();
        }
    }

    public void updateSkill() {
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
            ((Unit) this.target).enraged = true;
            damage = (damage * 3) / 2;
        } else {
            ((Unit) this.target).enraged = false;
        }

        if (this.target.type == 0) {
            if (((Hero) this.target).canDodge()) {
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

        this.target.setStunTimer(5);
    }
}
