package game9;

/**
 * One use of a skill or action: which skill-book entry it comes from, which skill id the server
 * knows it by, how it is aimed and what it costs. Skill slots hold one, and units carry one out
 * through an ActionTask or UnitBehavior. Boss scripts build theirs with equipment id 9999.
 */
public final class Command2 {
    /** Id of the skill-book entry (Equipment.findById), -1 for a command with no entry. */
    public short equipmentId;
    /** Skill id sent to the server and used to pick the effect to play. */
    public short skillId;
    /** 0 aims at a target unit, 2 at a point (pointX, pointY); other modes fire at once. */
    public byte mode;
    /** Distance within which a targeted command fires. */
    public int range;
    /**
     * Read only for mode 2 commands.
     */
    public int pointX;
    public int pointY;
    /** Tiles (Tween points) a point skill lands on; the first one is where its effect flies. */
    public ObjectList targetTiles;
    /** Mana paid by the hero when the command fires (the skill's cost). */
    public short mpCost;
    /** Cooldown time in ms started when the hero fires (the skill's duration). */
    public int damage;
    /** Id of the cooldown icon that shows this command's cooldown, and that the hero starts. */
    public short cooldownId;
    /** Whether the cooldown time is fixed (not shortened by the hero's reductions). */
    public boolean cooldownKind;
    /** 0 starts a new skill sequence; later steps of a combo count up from there. */
    public byte comboIndex;
    public short effectId;
    public short animation;
    /** Projectile type the command's result is handed to. */
    public int category;
    /** False while the command waits in a slot and may not be cast. */
    public boolean enabled = true;
    public short level;
    public int tier;
    /** Skill slot the command sits in. */
    public short slot;
    public int hp;
    /** Item id and rarity of an item command, and whether it is a hand item. */
    public short amount;
    public short targetId;
    public boolean flag;
    /** Extra effect carried by the command: its type, id and value; type -1 is none. */
    public byte effectType = -1;
    public short effectValue;
    /** GameState.nowMillis when prepare ran. */
    public long startTime;
    /** Facing (0 or 2) the effect of a point command is drawn with. */
    public byte direction;

    /**
     * Other fields keep their defaults: mode 0 aims at a target unit, enabled is true, and
     * effectType -1 means no extra effect.
     */
    public Command2(short equipmentId, short skillId) {
        this.equipmentId = equipmentId;
        this.skillId = skillId;
    }

    /** Attaches an extra effect: type, id and value, as the server sends them. */
    public final void setEffect(byte type, short id, short value) {
        this.effectType = type;
        this.effectId = id;
        this.effectValue = value;
    }

    /** Marks the moment the command starts; effects built from it time themselves from there. */
    public final void prepare() {
        // Calling prepare again restarts the timing of every effect built from this command.
        this.startTime = GameState.nowMillis;
    }

    /**
     * Draws the skill's icon centred at (x, y), found through its skill-book entry, with the level
     * marks of level (0 draws none). The HUD's skill slots use it.
     */
    public final void draw(ScreenGraphics g, int x, int y, int level) {
        // When no skill-book entry is found, nothing is drawn.
        Equipment skill = Equipment.findById(this.equipmentId);
        if (skill != null) {
            // The level is narrowed to a byte, so a level of 128 arrives as -128.
            Equipment.drawIconById(g, x, y, skill.itemId, (byte) level);
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }

    static {
        Static.regClass(67);
        cinitclone();
    }
}
