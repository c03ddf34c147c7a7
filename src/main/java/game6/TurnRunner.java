/*
 * Runs one step of the turn countdown for the Battle it was created with each time it is called.
 */
package game6;

public final class TurnRunner implements Runnable
{
    private Battle owner;

    TurnRunner(final Battle owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        if (Battle.running) {
            // A player with no hp left ends the battle and resets the countdown.
            if (this.owner.player.hp <= 0) {
                this.owner.waiting = false;
                Battle.running = false;
                Battle.countdown = 0;
                GameState2.showMessage(Strings.noHpMessage);
            }
            else {
                // When the countdown reaches 0 the battle stops, and because the next test then
                // fails, the turn also advances in the same call.
                if (Battle.countdown == 0) {
                    this.owner.waiting = false;
                    Battle.running = false;
                }
                if (Battle.countdown > 0) {
                    final Battle owner;
                    final int countdown;
                    Battle.countdown = (countdown = (owner = this.owner).countdown) - 1;
                    Network.instance().send((byte)3, (byte)1, owner.player.id);
                    if (Battle.countdown > 1 && this.owner.waiting) {
                        try {
                            // The pause shrinks as speedBonus grows: a bonus of 60 gives 800 / 1.6
                            // = 500 ms.
                            Thread.sleep((int)(800.0 / (1.0 + GameState2.speedBonus / 100.0)));
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                else {
                    this.owner.advanceTurn();
                }
            }
        }
    }
}
