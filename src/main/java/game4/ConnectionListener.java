/*
 * Callback interface whose implementers receive a Packet through accept.
 */
package game4;

public interface ConnectionListener
{
    void accept(final Packet packet);
}
