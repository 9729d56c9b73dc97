package unnamed;

/** A definition record of the .tbd tables: the common head of every record (sprite.tbd is made of these alone). */
public class MapObject {
    public short id;
    public String name;
    public String description;
    public String[] imageNames;      // images of the body action set; imageNames[0] is also the action set's name
    /**
     * One entry for each imageNames entry, in the same order.
     */
    public String[] paletteNames;    // palette of each image, "0" = none
    public byte type;
    public int layer = 1;           // drawing layer of an Npc made from it (Sprite.layer)
}
