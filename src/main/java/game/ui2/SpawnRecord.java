package game.ui2;

/**
 * Holds a spawn record.
 */
public final class SpawnRecord {
    /** The spawn record kind */
    public byte kind;

    /** The entity id */
    public short itemId;

    /** The min spawns */
    public short minCount;

    /** The max spawns */
    public short maxCount;

    /** If the record has been used */
    public boolean claimed = false;

	/**
	 * Creates a new spawn record
     * @param kind the entity kind
     * @param itemId the entity id
     * @param minCount the min spawns
     * @param maxCount the max spawns
	 */
	public SpawnRecord(byte kind, short itemId, short minCount, short maxCount) {
        // claimed always starts false. minCount is not checked against maxCount.
        this.kind = kind;
        this.itemId = itemId;
        this.minCount = minCount;
        this.maxCount = maxCount;
	}
}
