/*
 * Sends queued item transfers one by one while ItemActionMenu.transferCount stays positive. It
 * stops early when the inventory is nearly full or the transfer item id is -1.
 */
package game9;

public final class ActionRunner implements Runnable {
	private ItemActionMenu owner;

	ActionRunner(ItemActionMenu menu) {
		owner = menu;
	}

	public final void run() {
		while (ItemActionMenu.transferCount > 0) {
			// A nearly full inventory zeroes the shared count, which drops all pending transfers,
			// and shows the timeout text. An item id of -1 only ends the loop and leaves the count
			// as it is.
			if (ItemActionMenu.isInventoryNearlyFull() == true) {
				ItemActionMenu.transferCount = 0;
				GameState.showMessage(Strings.timeoutText);
				return;
			}
			if (ItemActionMenu.transferItemId == -1) {
				break;
			}
			if (!ItemActionMenu.isInventoryNearlyFull()) {
				Network.getInstance().sendTransfer(ItemActionMenu.transferItemId);
			}
			ItemActionMenu.transferCount--;
			if (ItemActionMenu.transferCount < ItemActionMenu.transferLimit) {
				try {
					// The pause shrinks as speedBonus grows: 0 gives 300 ms and 100 gives 150 ms.
					// It happens only once the remaining count is below transferLimit.
					Thread.sleep((int) (300.0 / (1.0 + GameState.speedBonus / 100.0)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
