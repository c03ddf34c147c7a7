package game7;

// Offset that now and then hops below zero and falls back, resetting once it passes zero.
public final class Wobble {
    public int offset;
    private int velocity;
    private boolean active = false;

    /**
     * velocity grows by 1 every tick. A hop rises, falls back, overshoots above zero, and the next
     * step resets it.
     */
    public final void step() {
        if (offset == 0) {
            if (MathUtil.nextInt(50) == 0) {
                velocity = -MathUtil.randomBetween(2, 4);
                active = true;
            }
        } else if (offset > 0) {
            active = false;
            velocity = 0;
            offset = 0;
        }
        if (active || offset != 0) {
            offset += velocity;
        }
        velocity += 1;
    }
}
