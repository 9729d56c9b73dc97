/*
 * Models one equipment item built from a Creature template and a quality tier, layering
 * quality-scaled base stats, enhancement growth and the share added by up to two socketed item
 * stacks. setQuality scales the base values, setSlot works out each socket's share, and
 * recalcStats sums everything into hp, mp, attack, defense and crit and rebuilds the markup
 * description. Enhancing takes two steps: previewEnhance fills in chance, the gain values, the
 * projected totals and the price, then enhance rolls against chance and either applies the gains
 * or sets failed, stalled or finished, after which revert can undo growth. readFrom and writeTo
 * share one field order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Equipment {
    public int hp;
    public int mp;
    public int attack;
    public int defense;
    /**
     * Two socket slots; a non-null entry adds a percentage of base plus growth, which setSlot
     * caches per slot in slotStats.
     */
    public ItemStack[] slots;
    public String description;
    public int critRate;
    public int hitRate;
    public int dodgeRate;
    public byte quality;
    Creature template;
    public byte enhanceLevel;
    /**
     * Quality-scaled starting stats, or the stored values after readFrom; growth fields hold
     * enhancement on top of them, while the gain and total fields are only projections made by
     * previewEnhance.
     */
    public int baseHp;
    public int baseMp;
    public int baseAttack;
    public int baseDefense;
    public int baseCrit;
    public int baseHitRate;
    public int baseDodgeRate;
    public int growthHp;
    public int growthMp;
    public int growthAttack;
    public int growthDefense;
    public int totalHp;
    public int totalMp;
    public int totalAttack;
    public int totalDefense;
    public int price;
    /**
     * Growth snapshots taken by enhance when it succeeds from levels 2 to 5, stored at index
     * enhanceLevel - 2; revert copies one back after a failed roll, and writeTo saves all four
     * entries.
     */
    private int[] prevHp;
    private int[] prevMp;
    private int[] prevAttack;
    private int[] prevDefense;
    public int gainHp;
    public int gainMp;
    public int gainAttack;
    public int gainDefense;
    /**
     * One row per slot; columns 0 to 4 hold the slot's hp, mp, attack and defense shares and its
     * crit bonus, read by recalcStats and by the preview totals.
     */
    public int[][] slotStats;
    /**
     * Success percentage set by previewEnhance and compared against a random roll in enhance.
     */
    public byte chance;
    /**
     * Outcome flags of the last enhance call; failed and stalled are cleared at each call and
     * decide what revert restores, while this class never clears finished.
     */
    public boolean failed;
    public boolean stalled;
    public boolean finished;

    /**
     * setQuality already runs recalcStats, so a new item has live stats and a description straight
     * away; both slots start empty.
     */
    public Equipment(final Creature template, final byte quality) {
        this.slots = new ItemStack[2];
        this.prevHp = new int[4];
        this.prevMp = new int[4];
        this.prevAttack = new int[4];
        this.prevDefense = new int[4];
        this.slotStats = new int[2][7];
        this.chance = 0;
        this.price = 0;
        this.template = template;
        this.setQuality(quality);
    }

    /**
     * Quality 0 copies the template's four main stats; 1, 2 and 3 add 10, 30 and 50 percent with
     * integer division, e.g. template attack 25 at quality 2 gives 25 + 25 * 30 / 100 = 32. At
     * those tiers a template value of zero or less is not copied, so the field keeps its prior
     * value, which is 0 on a new item; any other quality leaves all four untouched.
     */
    void setQuality(final byte quality) {
        this.quality = quality;
        switch (this.quality) {
            case 0: {
                this.baseAttack = this.template.baseAttack;
                this.baseDefense = this.template.baseDefense;
                this.baseHp = this.template.baseHp;
                this.baseMp = this.template.baseMp;
                break;
            }
            case 1: {
                if (this.template.baseAttack > 0) {
                    this.baseAttack = this.template.baseAttack + this.template.baseAttack * 10 / 100;
                }
                if (this.template.baseDefense > 0) {
                    this.baseDefense = this.template.baseDefense + this.template.baseDefense * 10 / 100;
                }
                if (this.template.baseHp > 0) {
                    this.baseHp = this.template.baseHp + this.template.baseHp * 10 / 100;
                }
                if (this.template.baseMp > 0) {
                    this.baseMp = this.template.baseMp + this.template.baseMp * 10 / 100;
                    break;
                }
                break;
            }
            case 2: {
                if (this.template.baseAttack > 0) {
                    this.baseAttack = this.template.baseAttack + this.template.baseAttack * 30 / 100;
                }
                if (this.template.baseDefense > 0) {
                    this.baseDefense = this.template.baseDefense + this.template.baseDefense * 30 / 100;
                }
                if (this.template.baseHp > 0) {
                    this.baseHp = this.template.baseHp + this.template.baseHp * 30 / 100;
                }
                if (this.template.baseMp > 0) {
                    this.baseMp = this.template.baseMp + this.template.baseMp * 30 / 100;
                    break;
                }
                break;
            }
            case 3: {
                if (this.template.baseAttack > 0) {
                    this.baseAttack = this.template.baseAttack + this.template.baseAttack * 50 / 100;
                }
                if (this.template.baseDefense > 0) {
                    this.baseDefense = this.template.baseDefense + this.template.baseDefense * 50 / 100;
                }
                if (this.template.baseHp > 0) {
                    this.baseHp = this.template.baseHp + this.template.baseHp * 50 / 100;
                }
                if (this.template.baseMp > 0) {
                    this.baseMp = this.template.baseMp + this.template.baseMp * 50 / 100;
                    break;
                }
                break;
            }
        }
        // Crit, hit and dodge come straight from the template at every quality.
        this.baseCrit = this.template.baseCrit;
        this.baseHitRate = this.template.baseHitRate;
        this.baseDodgeRate = this.template.baseDodgeRate;
        this.recalcStats();
    }

    /**
     * Wraps the template name in a color markup tag with a leading space; qualities 1 to 3 take
     * their color from GameCanvas.colorCodes at the same index, and any other value uses one fixed
     * tag.
     */
    public String getColoredName() {
        String name = null;
        switch (this.quality) {
            case 1: {
                name = new StringBuffer().append(" <c=").append(GameCanvas.colorCodes[1]).append(",-1,1>").append(this.template.name).append("</c>").toString();
                break;
            }
            case 2: {
                name = new StringBuffer().append(" <c=").append(GameCanvas.colorCodes[2]).append(",0,1>").append(this.template.name).append("</c>").toString();
                break;
            }
            case 3: {
                name = new StringBuffer().append(" <c=").append(GameCanvas.colorCodes[3]).append(",0,1>").append(this.template.name).append("</c>").toString();
                break;
            }
            default: {
                name = new StringBuffer().append(" <c=0,-1,1>").append(this.template.name).append("</c>").toString();
                break;
            }
        }
        return name;
    }

    /**
     * Builds the description text from the template label, the required level in a colored tag,
     * the enhance level only when above zero, then one labelled figure for each stat that is
     * positive. recalcStats calls it, so the text follows every stat change made through that
     * method.
     */
    public void buildDescription() {
        final StringBuffer sb = new StringBuffer(this.template.label);
        sb.append("\u88c5\u5907\u6240\u9700\u7b49\u7ea7<c=00ff00,0,1>");
        sb.append(this.template.requiredLevel);
        sb.append("</c>");
        if (this.enhanceLevel > 0) {
            sb.append(",\u5f3a\u5316\u7b49\u7ea7<c=ff0000,0,1>");
            sb.append(this.enhanceLevel);
            sb.append("</c>");
        }
        sb.append("\n\u88c5\u5907\u540e");
        if (this.attack > 0) {
            sb.append(new StringBuffer().append("\u653b\u51fb\u529b\u589e\u52a0").append(this.attack).toString());
        }
        if (this.defense > 0) {
            sb.append(new StringBuffer().append("\u9632\u5fa1\u529b\u589e\u52a0").append(this.defense).toString());
        }
        if (this.hp > 0) {
            sb.append(new StringBuffer().append(",\u751f\u547d\u503c\u589e\u52a0").append(this.hp).toString());
        }
        if (this.mp > 0) {
            sb.append(new StringBuffer().append(",\u9b54\u6cd5\u503c\u589e\u52a0").append(this.mp).toString());
        }
        // Rates are held in hundredths of a percent, so 550 prints as 5%; dodge and hit show base
        // values, while crit shows critRate, which includes the slot bonus.
        if (this.baseDodgeRate > 0) {
            sb.append(new StringBuffer().append(",\u95ea\u907f\u7387\u589e\u52a0").append(this.baseDodgeRate / 100).append("%").toString());
        }
        if (this.baseHitRate > 0) {
            sb.append(new StringBuffer().append(",\u547d\u4e2d\u7387\u589e\u52a0").append(this.baseHitRate / 100).append("%").toString());
        }
        if (this.critRate > 0) {
            sb.append(new StringBuffer().append(",\u66b4\u51fb\u7387\u589e\u52a0").append(this.critRate / 100).append("%").toString());
        }
        this.description = sb.toString();
    }

    /**
     * Needs previewEnhance first, since it reads chance and the gain values that call fills in.
     */
    public void enhance() {
        this.failed = false;
        this.stalled = false;
        if (GraphicsUtil.randomRange(0, 100) < this.chance) {
            // On success, growth is snapshotted only at levels 2 to 5, then the previewed gains
            // are added and the level rises by one; e.g. a success at level 3 stores growth at
            // prev index 1 and leaves the item at level 4.
            if (this.enhanceLevel >= 2 && this.enhanceLevel < 6) {
                this.prevHp[this.enhanceLevel - 2] = this.growthHp;
                this.prevMp[this.enhanceLevel - 2] = this.growthMp;
                this.prevAttack[this.enhanceLevel - 2] = this.growthAttack;
                this.prevDefense[this.enhanceLevel - 2] = this.growthDefense;
            }
            this.growthHp += this.gainHp;
            this.growthMp += this.gainMp;
            this.growthAttack += this.gainAttack;
            this.growthDefense += this.gainDefense;
            ++this.enhanceLevel;
            this.recalcStats();
        }
        else if (this.enhanceLevel < 7) {
            this.failed = true;
        }
        else if (this.enhanceLevel < 11) {
            this.stalled = true;
        }
        else {
            this.finished = true;
        }
    }

    /**
     * Undoes growth after a failed roll: failed restores the snapshot at index enhanceLevel - 2,
     * stalled zeroes all growth, and enhanceLevel itself stays as it is.
     */
    public void revert() {
        if (this.failed) {
            this.growthHp = this.prevHp[this.enhanceLevel - 2];
            this.growthMp = this.prevMp[this.enhanceLevel - 2];
            this.growthAttack = this.prevAttack[this.enhanceLevel - 2];
            this.growthDefense = this.prevDefense[this.enhanceLevel - 2];
        }
        else if (this.stalled) {
            this.growthHp = 0;
            this.growthMp = 0;
            this.growthAttack = 0;
            this.growthDefense = 0;
        }
        // Socket shares depend on growth and may still hold previewEnhance figures, so each slot
        // is applied again before the stats are summed.
        for (byte slot = 0; slot < this.slots.length; ++slot) {
            this.setSlot(slot, this.slots[slot]);
        }
        this.recalcStats();
    }

    /**
     * Operations 6 and 7 set the success chance; any other value keeps the old chance. It then
     * computes the next level's gains by template category, plus the projected totals and price,
     * without changing hp, mp, attack or defense; enhance later applies the gains.
     */
    public void previewEnhance(final byte operation) {
        if (operation == 6) {
            if (this.enhanceLevel < 3) {
                this.chance = 100;
            }
            else if (this.enhanceLevel < 11) {
                // Chance falls with the square of the level: level 5 gives 100 - 80 * 25 / 100 =
                // 80, and level 10 gives 20; levels 0 to 2 get 100, and 11 or more get 5.
                this.chance = (byte)(100 - 80 * this.enhanceLevel * this.enhanceLevel / 100);
            }
            else {
                this.chance = 5;
            }
        }
        else if (operation == 7) {
            this.chance = 100;
        }
        this.gainHp = 0;
        this.gainMp = 0;
        this.gainAttack = 0;
        this.gainDefense = 0;
        // Below level 11, gains step by 5 percent or by a flat 25 or 50 per level. The percentage
        // is divided before multiplying, e.g. attack 40 at level 2 gives 40 * 5 / 100 * 3 = 6,
        // while attack 10 gives 0. Categories 1, 2 and 6 scale on defense including growth;
        // category 0 uses the template attack.
        if (this.enhanceLevel < 11) {
            switch (this.template.category) {
                case 0: {
                    this.gainAttack = this.template.baseAttack * 5 / 100 * (this.enhanceLevel + 1);
                    break;
                }
                case 1:
                case 2:
                case 6: {
                    this.gainDefense = (this.baseDefense + this.growthDefense) * 5 / 100 * (this.enhanceLevel + 1);
                    break;
                }
                case 3: {
                    this.gainHp = (this.enhanceLevel + 1) * 25;
                    this.gainMp = (this.enhanceLevel + 1) * 25;
                    break;
                }
                case 4: {
                    this.gainMp = (this.enhanceLevel + 1) * 50;
                    break;
                }
                case 5: {
                    this.gainHp = (this.enhanceLevel + 1) * 50;
                    break;
                }
            }
        }
        else if (this.enhanceLevel < 20) {
            switch (this.template.category) {
                case 0: {
                    this.gainAttack = this.template.baseAttack * 8 / 100 * (this.enhanceLevel + 1);
                    break;
                }
                case 1:
                case 2:
                case 6: {
                    this.gainDefense = (this.baseDefense + this.growthDefense) * 8 / 100 * (this.enhanceLevel + 1);
                    break;
                }
                case 3: {
                    this.gainHp = (this.enhanceLevel + 1) * 50;
                    this.gainMp = (this.enhanceLevel + 1) * 50;
                    break;
                }
                case 4: {
                    this.gainMp = (this.enhanceLevel + 1) * 75;
                    break;
                }
                case 5: {
                    this.gainHp = (this.enhanceLevel + 1) * 75;
                    break;
                }
            }
        }
        // Overwrites slotStats with the projected shares, so after a successful enhance
        // recalcStats already counts the socket share of the new growth, and revert must run
        // setSlot again to drop it. Empty slots keep whatever row they had.
        int i = 0;
        while (i < this.slots.length) {
            if (this.slots[i] != null) {
                this.slotStats[i][0] = (this.baseHp + this.growthHp + this.gainHp) * this.slots[i].type.hpPercent / 100;
                this.slotStats[i][1] = (this.baseMp + this.growthMp + this.gainMp) * this.slots[i].type.mpPercent / 100;
                this.slotStats[i][2] = (this.baseAttack + this.growthAttack + this.gainAttack) * this.slots[i].type.attackPercent / 100;
                this.slotStats[i][3] = (this.baseDefense + this.growthDefense + this.gainDefense) * this.slots[i].type.defensePercent / 100;
            }
            ++i;
        }
        this.totalHp = this.baseHp + this.growthHp + this.gainHp + this.slotStats[0][0] + this.slotStats[1][0];
        this.totalMp = this.baseMp + this.growthMp + this.gainMp + this.slotStats[0][1] + this.slotStats[1][1];
        this.totalAttack = this.baseAttack + this.growthAttack + this.gainAttack + this.slotStats[0][2] + this.slotStats[1][2];
        this.totalDefense = this.baseDefense + this.growthDefense + this.gainDefense + this.slotStats[0][3] + this.slotStats[1][3];
        // Price scales with the last digit of the template kind, adds 10 percent per enhance
        // level, then takes a tenth: kind 12 at level 3 gives (2700 + 810) * 10 / 100 = 351.
        this.price = (900 * (this.template.kind % 10 + 1) + 900 * (this.template.kind % 10 + 1) * this.enhanceLevel * 10 / 100) * 10 / 100;
    }

    /**
     * Stores the stack and, when it is not null, caches its share of base plus growth (not
     * counting any pending gain) and its crit bonus; a null stack only clears the reference and
     * leaves the old slotStats row.
     */
    void setSlot(final byte slotIndex, final ItemStack itemStack) {
        this.slots[slotIndex] = itemStack;
        if (this.slots[slotIndex] != null) {
            this.slotStats[slotIndex][0] = (this.baseHp + this.growthHp) * this.slots[slotIndex].type.hpPercent / 100;
            this.slotStats[slotIndex][1] = (this.baseMp + this.growthMp) * this.slots[slotIndex].type.mpPercent / 100;
            this.slotStats[slotIndex][2] = (this.baseAttack + this.growthAttack) * this.slots[slotIndex].type.attackPercent / 100;
            this.slotStats[slotIndex][3] = (this.baseDefense + this.growthDefense) * this.slots[slotIndex].type.defensePercent / 100;
            this.slotStats[slotIndex][4] = this.slots[slotIndex].type.critBonus;
        }
    }

    /**
     * Must run after any change to base, growth or slots for hp, mp, attack, defense and crit to
     * match; hit and dodge take only the base values.
     */
    void recalcStats() {
        this.hp = this.baseHp + this.growthHp + this.slotStats[0][0] + this.slotStats[1][0];
        this.mp = this.baseMp + this.growthMp + this.slotStats[0][1] + this.slotStats[1][1];
        this.attack = this.baseAttack + this.growthAttack + this.slotStats[0][2] + this.slotStats[1][2];
        this.defense = this.baseDefense + this.growthDefense + this.slotStats[0][3] + this.slotStats[1][3];
        this.critRate = this.baseCrit + this.slotStats[0][4] + this.slotStats[1][4];
        this.hitRate = this.baseHitRate;
        this.dodgeRate = this.baseDodgeRate;
        this.buildDescription();
    }

    /**
     * Returns null if reading fails before the item is built, or a partly filled item if it fails
     * later; the error is only printed. The first byte is used as an index into
     * GameCanvas.equipDefs.
     */
    static Equipment readFrom(final DataInputStream dataInputStream) {
        Equipment equipment = null;
        try {
            final byte templateId = dataInputStream.readByte();
            final byte quality = dataInputStream.readByte();
            equipment = new Equipment(GameCanvas.equipDefs[templateId], quality);
            // The constructor has already applied quality scaling; the stored base values replace
            // that result, so saved items keep the exact stats they had.
            equipment.enhanceLevel = dataInputStream.readByte();
            equipment.baseHp = dataInputStream.readInt();
            equipment.baseMp = dataInputStream.readInt();
            equipment.baseAttack = dataInputStream.readInt();
            equipment.baseDefense = dataInputStream.readInt();
            equipment.baseCrit = dataInputStream.readInt();
            equipment.baseHitRate = dataInputStream.readInt();
            equipment.baseDodgeRate = dataInputStream.readInt();
            equipment.growthHp = dataInputStream.readInt();
            equipment.growthMp = dataInputStream.readInt();
            equipment.growthAttack = dataInputStream.readInt();
            equipment.growthDefense = dataInputStream.readInt();
            for (int i = 0; i < 4; ++i) {
                equipment.prevHp[i] = dataInputStream.readInt();
                equipment.prevMp[i] = dataInputStream.readInt();
                equipment.prevAttack[i] = dataInputStream.readInt();
                equipment.prevDefense[i] = dataInputStream.readInt();
            }
            // Each slot is a boolean presence flag followed, when true, by the item type id that
            // indexes GameCanvas.itemTypes; the stack is rebuilt with count 1.
            for (byte slot = 0; slot < equipment.slots.length; ++slot) {
                if (!dataInputStream.readBoolean()) {
                    equipment.slots[slot] = null;
                }
                else {
                    equipment.setSlot(slot, new ItemStack(GameCanvas.itemTypes[dataInputStream.readByte()], 1));
                }
            }
            // The constructor built the stats and description from the template, so both are
            // recomputed from the loaded values.
            equipment.recalcStats();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return equipment;
    }

    void writeTo(final DataOutputStream dataOutputStream) {
        try {
            // The order of writes here must match readFrom read for read; the kind byte is what
            // readFrom uses as the equipDefs index.
            dataOutputStream.writeByte(this.template.kind);
            dataOutputStream.writeByte(this.quality);
            dataOutputStream.writeByte(this.enhanceLevel);
            dataOutputStream.writeInt(this.baseHp);
            dataOutputStream.writeInt(this.baseMp);
            dataOutputStream.writeInt(this.baseAttack);
            dataOutputStream.writeInt(this.baseDefense);
            dataOutputStream.writeInt(this.baseCrit);
            dataOutputStream.writeInt(this.baseHitRate);
            dataOutputStream.writeInt(this.baseDodgeRate);
            dataOutputStream.writeInt(this.growthHp);
            dataOutputStream.writeInt(this.growthMp);
            dataOutputStream.writeInt(this.growthAttack);
            dataOutputStream.writeInt(this.growthDefense);
            for (int i = 0; i < 4; ++i) {
                dataOutputStream.writeInt(this.prevHp[i]);
                dataOutputStream.writeInt(this.prevMp[i]);
                dataOutputStream.writeInt(this.prevAttack[i]);
                dataOutputStream.writeInt(this.prevDefense[i]);
            }
            for (byte slot = 0; slot < this.slots.length; ++slot) {
                if (this.slots[slot] != null) {
                    dataOutputStream.writeBoolean(true);
                    dataOutputStream.writeByte(this.slots[slot].type.id);
                }
                else {
                    dataOutputStream.writeBoolean(false);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
