package game9;

/**
 * A command a unit has to carry out on a list of targets, held as the unit's current, pending or
 * active task. step runs the command once the unit stands where it should, and done tells the
 * unit to drop the task. Equipment also builds one without a command to hand its strength over
 * through schedule.
 */
public final class ActionTask {
    /** Task most recently handed to schedule; cinitclone and clears empty it. */
    private static ActionTask scheduled;

    public Command2 command;
    /** The unit that carries the command out. */
    public Actor owner;
    /** Targets of the command, as the command's SpriteData entries; may be null. */
    public ObjectList targets;
    /** Set once the command has been carried out or given up. */
    public boolean done;
    /** Strength given by withStrength. */
    public short strength;

    /**
     * Blank task, as Equipment builds it: command, owner and targets stay null, so only its
     * strength is meant to be read.
     */
    public ActionTask() {
    }

    public ActionTask(Command2 command, Actor owner, ObjectList targets) {
        this.command = command;
        this.owner = owner;
        this.targets = targets;
        this.done = false;
    }

    /** Carries the command out on the targets and ends the task. */
    public final void step() {
        // done makes step run the command at most once; a second call, or a call after the task
        // was given up, leaves the owner untouched. owner must be set before the first call.
        if (!this.done) {
            this.owner.applyCommand(this.command, this.targets);
            this.done = true;
        }
    }

    /** Sets the strength and returns this task, so it can be passed on in one expression. */
    public final ActionTask withStrength(short strength) {
        this.strength = strength;
        return this;
    }

    /** Hands a task over; only the latest one is kept. */
    public static void schedule(ActionTask task) {
        scheduled = task;
    }

    public static void cinitclone() {
        scheduled = null;
    }

    public static void clears() {
        scheduled = null;
    }

    static {
        Static.regClass(72);
        cinitclone();
    }
}
