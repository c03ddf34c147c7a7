/*
 * Performs one step of repeated item use for a Walker. It stops and shows a message when the item
 * runs out, sends one use request while Walker.remaining is positive, and pauses only while
 * repeating with more than one use left.
 */
package game10;

public final class AutoWalkTask implements Runnable {

    private Walker walker;

    AutoWalkTask(Walker w) {
        walker = w;
    }

    public void run() {
        if (!Walker.active) {
            return;
        }
        if (walker.item.count <= 0) {
            walker.repeat = false;
            Walker.active = false;
            Walker.remaining = 0;
            GameState2.showMessage(Strings.noItemsMessage);
            return;
        }
        if (Walker.remaining == 0) {
            walker.repeat = false;
            Walker.active = false;
        }
        if (Walker.remaining > 0) {
            --Walker.remaining;
            Network.getInstance().sendUseAction((byte) 3, (byte) 1, walker.item.id);
            if (Walker.remaining <= 1 || !walker.repeat) {
                return;
            }
        } else {
            walker.stop();
            return;
        }
        // Pause between uses; a higher speed bonus shortens the wait
        try {
            // For example a speedBonus of 60 gives 800 / 1.6 = 500 ms.
            Thread.sleep((int) (800.0 / (1.0 + (double) GameState2.speedBonus / 100.0)));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
