/*
 * Runnable that sends ItemMenu3.selectedId over the network once per pass while
 * ItemMenu3.selectedCount stays positive, decrementing the shared count each time.
 */
package game10;

public final class RepeatTask implements Runnable {
    private ItemMenu3 owner;

    RepeatTask(ItemMenu3 menu) {
        this.owner = menu;
    }

    public final void run() {
        // sends the selected command repeatedly, pausing between sends once below maxCount
        while(ItemMenu3.selectedCount > 0) {
            // When hasFreeSlots() returns true, the count is zeroed and the error message shown,
            // ending the run.
            if (ItemMenu3.hasFreeSlots()) {
                ItemMenu3.selectedCount = 0;
                GameState2.showMessage(Strings.errorMessage);
                return;
            }

            // An id of -1 ends the run without touching the count.
            if (ItemMenu3.selectedId == -1) {
                return;
            }

            if (!ItemMenu3.hasFreeSlots()) {
                Network.getInstance().sendCommand(ItemMenu3.selectedId);
            }

            --ItemMenu3.selectedCount;
            if (ItemMenu3.selectedCount < ItemMenu3.maxCount) {
                try {
                    // Delay shrinks as speedSetting grows: 0 gives 300 ms, 100 gives 300/2 = 150
                    // ms, truncated to int.
                    Thread.sleep((int) (300.0 / (1.0 + GameState2.speedSetting / 100.0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
