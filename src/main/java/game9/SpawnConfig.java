package game9;

/**
 * Template of a map unit kind, as the server sends it: name, kind, body and the numbers a new
 * Hero or FootUnit copies. Unit.findTemplate keeps one per template id and asks the server for it;
 * until the answer arrives ready stays false and no unit is built from it.
 */
public final class SpawnConfig {
    /** Template id the server knows it by. */
    public int id;
    /** GameState.nowMillis of the last request; the template is asked for again after 20 s. */
    public long loadedAt;
    /** Set once the server's data has been filled in. */
    public boolean ready;
    /** 1 builds a Hero, anything else a FootUnit. */
    public byte unitKind;
    /** Whether a new Hero applies the template at once (Hero.configure). */
    public boolean applyNow;
    public byte kind;
    /** Name shown over the unit. */
    public String label = "";
    public int cost;
    public int weight;
    public int power;
    public int slots;
    public int bodyRadius;
    /** Template ids of the unit's stance and aura, and its move mode. */
    public int stance;
    public int aura;
    public int moveMode;

    /**
     * Only the id is set. ready stays false and every number stays 0 until the server's data fills
     * them in.
     */
    public SpawnConfig(int id) {
        this.id = id;
    }
}
