/*
 * Repeatedly requests ActionButton.pendingItemId while ActionButton.quantity stays positive. It
 * stops with a message once hasFreeSlots reports true, or quietly when no item is pending (-1).
 */
package game5;

public final class RepeatTask implements Runnable
{
    private ActionButton owner;
    
    RepeatTask(final ActionButton owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        while (ActionButton.quantity > 0) {
            if (ActionButton.hasFreeSlots()) {
                // Zeroing the shared quantity also ends any other loop that checks it.
                ActionButton.quantity = 0;
                GameState.showMessage(Strings.repeatStopMessage);
                break;
            }
            if (ActionButton.pendingItemId == -1) {
                break;
            }
            if (!ActionButton.hasFreeSlots()) {
                Network.getInstance().requestItem(ActionButton.pendingItemId);
            }
            // Quantity drops by one per request. The pause happens only once it is below
            // maxQuantity. For example, speedPercent 50 gives 300 / 1.5 = 200 ms.
            if (--ActionButton.quantity < ActionButton.maxQuantity) {
                try {
                    // the delay shrinks as the speed percentage grows
                    Thread.sleep((int)(300.0 / (1.0 + GameState.speedPercent / 100.0)));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
