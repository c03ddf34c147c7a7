package game9;

/**
 * Queue of requests still waiting for the server while a map loads. The level screen waits while
 * more than 20 are pending, and the startup screen finishes once none is left.
 */
public final class FrameTimer {
    /** The pending requests, oldest first. */
    public static ObjectList queue;

    public static void cinitclone() {
        // A fresh empty list. clears sets it to null, so this must run again before the queue is
        // used.
        queue = new ObjectList();
    }

    public static void clears() {
        queue = null;
    }

    static {
        Static.regClass(85);
        cinitclone();
    }
}
