/*
 * Groups three ObjectList fields, each built with argument 0; the byte constructor ignores its
 * argument.
 */
package game9;

public final class TriSlots
{
    public ObjectList primary   = new ObjectList((byte) 0);

    public ObjectList secondary = new ObjectList((byte) 0);

    public ObjectList tertiary  = new ObjectList((byte) 0);

    public TriSlots()
    {
    }

    public TriSlots(byte marker)
    {
    }
}
