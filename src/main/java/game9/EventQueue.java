package game9;

/**
 * Per-dispatcher state object that PacketDispatcher creates with itself. No caller reads or
 * changes it.
 */
public final class EventQueue {
}
