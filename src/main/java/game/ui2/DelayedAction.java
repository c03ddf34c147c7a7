/*
 * A Runnable that keeps sending ActionButton's pending item action while pendingCount is positive.
 * It stops with a message once free slots appear, or silently when no item is pending.
 */
package game.ui2;

public final class DelayedAction implements Runnable {
	private ActionButton owner;

	DelayedAction(ActionButton owner) {
		this.owner = owner;
	}

	public final void run() {
		while (ActionButton.pendingCount > 0) {
			if (ActionButton.hasFreeSlots()) {
				ActionButton.pendingCount = 0;
				GameState2.showMessage(Strings.stopMessage);
				return;
			}
			if (ActionButton.pendingItemId == -1) break;
			if (!ActionButton.hasFreeSlots()) Network.getInstance().sendAction(ActionButton.pendingItemId);
			if (--ActionButton.pendingCount < ActionButton.pendingQty) try {
				// The delay is 300 ms reduced by speedBonus percent: a bonus of 50 gives 300 / 1.5
				// = 200 ms.
				Thread.sleep((int) (300.0D / (1.0D + GameState2.speedBonus / 100.0D)));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
}
