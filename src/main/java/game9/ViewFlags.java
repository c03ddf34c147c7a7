package game9;

/**
 * Display flags the HUD (Camera) reads. hasAlert marks an alert on the pet button: while it is set
 * the button wobbles and its alert icon blinks.
 */
public final class ViewFlags {
    /** An alert is waiting on the pet button. */
    public static boolean hasAlert;
}
