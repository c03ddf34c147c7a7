/*
 * Callback that receives one incoming packet buffer through invoke.
 */
package game5;

public interface ConnectionListener {
    void invoke(DataBuffer packet);
}
