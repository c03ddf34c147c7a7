package lib;

import java.util.Vector;

/**
 * Base of the game's class table (Static). It holds the ids of the classes registered so far and
 * resets the game's static state: the clears of each registered class, then the cinitclone of each.
 */
public abstract class Stack {
    private final Vector ids;

    protected Stack(Vector ids) {
        // The caller's vector itself is kept, so ids registered after construction are reset too.
        this.ids = ids;
    }

    public abstract void cinitclones(int id);

    public abstract void clears(int id);

    public final void reset() {
        // Every registered class is cleared before any is initialised again, in registration order
        // both times.
        for (int i = 0; i < ids.size(); i++) {
            clears(((Integer) ids.elementAt(i)).intValue());
        }
        for (int i = 0; i < ids.size(); i++) {
            cinitclones(((Integer) ids.elementAt(i)).intValue());
        }
    }
}
