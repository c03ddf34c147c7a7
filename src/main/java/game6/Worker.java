/*
 * Runs on a separate thread, sending ItemMenu.pendingSlot through the network once per pending
 * count until the count reaches zero. If input becomes blocked, it zeroes the count and shows an
 * error. A slot of -1 stops it quietly.
 */
package game6;

public final class Worker implements Runnable {
    private ItemMenu owner;

    Worker(ItemMenu owner) {
        this.owner = owner;
    }

    public final void run() {
        while (ItemMenu.pendingCount > 0) {
            if (ItemMenu.inputBlocked()) {
                ItemMenu.pendingCount = 0;
                GameState.showMessage(Strings.errorMessage);
                return;
            }

            if (ItemMenu.pendingSlot == -1) {
                return;
            }

            if (!ItemMenu.inputBlocked()) {
                Network.getInstance().sendSlot(ItemMenu.pendingSlot);
            }

            --ItemMenu.pendingCount;
            // Sends pause only while the count is below pendingAmount. The delay shrinks with game
            // speed: a speed of 0 gives 300 ms and a speed of 50 gives 300 / 1.5 = 200 ms.
            if (ItemMenu.pendingCount < ItemMenu.pendingAmount) {
                try {
                    java.lang.Thread.sleep((int)(300.0D / (1.0D + (double)GameState.gameSpeed / 100.0D)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
