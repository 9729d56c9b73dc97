package unnamed;

/** Kill-count trigger (script function 89): when every listed enemy kind is killed often enough, a script is opened. */
public class HitArea {
    public int[] ids;       // sortIds of the enemies to kill
    /**
     * counts[k] belongs to ids[k], so both arrays must be the same length.
     */
    public int[] counts;    // kills still needed, per id
    public String script;     // script to open
    public boolean enabled; // the script opens with the loading screen

    public HitArea(int[] ids, int[] counts, String script, boolean enabled) {
        this.ids = ids;
        this.counts = counts;
        this.script = script;
        this.enabled = enabled;
    }
}
