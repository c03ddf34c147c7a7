package game9;

/**
 * Uses one item again and again: RetryTask sends one use per run, remainingUses counts the uses
 * still to send and running is true while a series goes on. repeating asks RetryTask to wait
 * between uses.
 */
public final class AutoUsePanel {
    /** True while a series of uses goes on. */
    public static boolean running;
    /** Uses still to send. */
    public static int remainingUses;
    /** The item being used. */
    public Item item;
    /** True while uses follow each other with a pause between them. */
    public boolean repeating;

    static {
        Static.regClass(18);
        cinitclone();
    }

    /**
     * Ends the series: no more uses are sent.
     */
    public final void finishUse() {
        // running and remainingUses are static, so this ends the series for every instance. Only
        // repeating belongs to this one.
        this.repeating = false;
        running = false;
        remainingUses = 0;
    }

    public static void cinitclone() {
        running = false;
        remainingUses = 0;
    }

    public static void clears() {
        running = false;
        remainingUses = 0;
    }
}
