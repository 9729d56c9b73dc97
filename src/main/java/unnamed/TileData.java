/*
 * Plain data holder for one stat record: int base values with short per-level steps, attack
 * cooldown, range and chance tables, exp and gold rewards, drop tables for equipment, items and
 * bonus drops, and a starting skill type, index and level. It adds no behaviour to MapObject.
 */
package unnamed;

public class TileData
        extends MapObject {
    public int baseDefense;
    public int baseMp;
    public int[] baseDamages;
    public int baseDodge;
    public int baseCrit;
    public int baseHp;
    public int baseHit;
    public short defensePerLevel;
    public short mpPerLevel;
    public short[] damagesPerLevel;
    public short dodgePerLevel;
    public short critPerLevel;
    public short hpPerLevel;
    public short hitPerLevel;
    public short[] attackCooldowns;
    public short[][] attackRanges;
    public byte[] attackChances;
    public byte[] flags;
    public short posX;
    public short posY;
    public short baseExp;
    public short baseGold;
    public byte[] equipDropChances;
    public byte[] equipDropKinds;
    public byte[] equipDropQualities;
    public byte[] itemDropChances;
    public byte[] itemDropKinds;
    public byte[] bonusDropChances;
    public byte[] bonusDropTypes;
    public byte[] bonusDropLevels;
    public int skillType;   // starting skill of a hero (not in role.tbd)
    public int skillIndex;
    public int skillLevel;
}
