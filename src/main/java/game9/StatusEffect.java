package game9;

/**
 * A buff or status effect on a unit: which buff it is, the icon shown for it and how long it
 * lasts. Units keep them in their status, buff and passive lists; a newer one with the same id
 * replaces the old one.
 */
public final class StatusEffect extends ChaserEntity {
    /**
     * Buff id, as the server and the buff icons know it; HeroActor reads the statuses it cares
     * about from it (1 roots, 1 and 5 block casting, 8 raises the damage taken).
     */
    public short buffId;
    /** Icon drawn for the buff in the buff bar. */
    public short iconId;
    /** Lifetime in milliseconds from setDuration; 0 lasts until removed. */
    public int duration;
    /** The unit the effect sits on. */
    public Actor owner;

    /**
     * Only the id is set, so duration stays 0 and the effect never expires until setDuration runs.
     */
    public StatusEffect(short buffId) {
        this.buffId = buffId;
    }

    /** Puts the effect on a unit. */
    public final void attach(Actor unit) {
        this.owner = unit;
    }

    /** Sets the lifetime in milliseconds and starts it now. */
    public final void setDuration(short millis) {
        // A short caps the lifetime at 32767 ms. A negative value, like 0, keeps isExpired false.
        this.duration = millis;
        // Every call restarts the clock, so setting a lifetime again renews the effect.
        this.startTime = GameState.nowMillis;
    }

    /** True once a set lifetime has run out. */
    public final boolean isExpired() {
        // A 5000 ms lifetime set at nowMillis 10000 expires once nowMillis reaches 15000.
        return this.duration > 0 && GameState.nowMillis - this.startTime >= this.duration;
    }
}
