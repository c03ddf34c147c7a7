/*
 * Runs one pass of the auto-fight loop for its AutoFighter, driven by the static active and
 * remaining fields shared with that class.
 */
package game.ui;

// One auto-fight step: stops when the target is gone or the count runs out,
// otherwise sends command 3 for the target.
public final class AutoFightTask implements Runnable {
    private AutoFighter owner;

    AutoFightTask(AutoFighter f) {
        owner = f;
    }

    public final void run() {
        if (AutoFighter.active) {
            if (owner.target.hp <= 0) {
                owner.fighting = false;
                AutoFighter.active = false;
                AutoFighter.remaining = 0;
                GameState.showMessage(Strings.autoFightStopped);
                return;
            }
            // With nothing left the flags are cleared here, and the else branch below then calls
            // owner.stop.
            if (AutoFighter.remaining == 0) {
                owner.fighting = false;
                AutoFighter.active = false;
            }
            if (AutoFighter.remaining > 0) {
                AutoFighter.remaining--;
                NetworkClient.getInstance().sendCommand((byte) 3, (byte) 1, owner.target.id);
                // The pause is 800 ms divided by 1 plus gameSpeed/100, for example 400 ms at speed
                // 100; it is skipped once one or fewer attacks remain.
                if (AutoFighter.remaining > 1 && owner.fighting) {
                    try {
                        Thread.sleep((int) (800.0 / (1.0 + (double) GameState.gameSpeed / 100.0)));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                owner.stop();
            }
        }
    }
}
