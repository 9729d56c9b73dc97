package unnamed;

public class TileData
        extends MapObject {
    public int mapWidth;
    public int mapHeight;
    public int[] tileIds;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public short startTile;
    public short endTile;
    public short[] groupIds;
    public short maxHp;
    public short maxMp;
    public short maxAttack;
    public short maxDefense;
    public short[] rewards;
    public short[][] dropTables;
    public byte[] kinds;
    public byte[] flags;
    public short posX;
    public short posY;
    public short sizeW;
    public short sizeH;
    public byte[] frameA;
    public byte[] frameB;
    public byte[] frameC;
    public byte[] frameD;
    public byte[] frameE;
    public byte[] frameF;
    public byte[] frameG;
    public byte[] frameH;
    public int skillType;   // starting skill of a hero (not in role.tbd)
    public int skillIndex;
    public int skillLevel;
}
