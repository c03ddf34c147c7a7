package game9;

/**
 * Pickup filter of the automatic assist: which dropped items the hero walks over to collect.
 * levels[0] is for kind 3 drops (0 takes all, 3 none, otherwise only a subKind above the level),
 * levels[1] for kind 4 drops other than subKind 5 (0 all, 1 only subKind 6, 2 only subKind 4,
 * 3 none) and levels[2] for kind 4 subKind 5 (0 takes them).
 */
public final class AssistFilter {
    public static byte[] levels = new byte[3];
}
