/*
 * Keeps a companion unit tied to its hero. The constructor places it on the hero's spot, and
 * recalcStats copies the hero's level, hit points, defence and combat chances before setSide(0)
 * runs. The remaining methods clear its target, motion or state, or move it back onto the hero,
 * and an invincible flag makes it ignore damage.
 */
package unnamed;

/** The companion (type 14) that follows the hero and fights beside him; its stats follow the hero's. */
public class Monster extends Unit {
    Hero owner;
    int defense;
    boolean invincible;

    public Monster(TileData def, Hero owner) {
        super(-2, def, owner.posX, owner.posY);
        this.owner = owner;
        this.type = 14;
        this.layer = 1;
        this.autoRespawn = false;
        this.visible = true;
        recalcStats(true);
        setSide(0);
    }

    /**
     * With rebuild false and maxHp already set, hp keeps its fraction of the old maximum: 30 of
     * 60, then a new maximum of 100, gives 100 * 30 / 60 = 50. With rebuild true, or maxHp still 0
     * as in the constructor, the ratio is 1/1 and hp comes out full.
     */
    void recalcStats(boolean rebuild) {
        int hpNum = 1;
        int hpDen = 1;
        if (!rebuild && maxHp > 0) {
            hpNum = hp;
            hpDen = maxHp;
        }
        level = owner.level;
        maxHp = owner.totalMaxHp;
        // The product is taken as long, so a large hp times maxHp cannot overflow int before the
        // division.
        hp = (int) ((long) maxHp * hpNum / hpDen);
        baseDefense = owner.baseDefense;
        defense = owner.defense;
        dodgeChance = owner.dodgeChance;
        critChance = owner.critChance;
        hitChance = owner.hitChance;
        // Reapplies the current side once the stats have changed; a negative side is left
        // untouched.
        if (side >= 0) {
            setSide(side);
        }
    }

    public void takeDamage(int damageAmt) {
        if (invincible) {
            return;
        }
        super.takeDamage(damageAmt);
    }

    /** Brings the companion back into play (team attack). */
    void refresh() {
        removed = false;
        resetState();
    }

    void resetPosition() {
        // The chained assignment also makes the hero's spot the start point.
        posX = startX = owner.posX;
        posY = startY = owner.posY;
        setDirection(owner.direction);
    }

    void resetStatus() {
        hp = maxHp;
        respawning = false;
        resetState();
    }

    /** Out of sight: it rejoins the hero. */
    void hide() {
        target = null;
        resetPosition();
    }

    void stop() {
        target = null;
        velocityX = 0;
        velocityY = 0;
        setAction((byte) 0);
    }

    void clearTarget() {
        target = null;
    }
}
