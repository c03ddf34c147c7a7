package lib;

/**
 * Plain base of the game's MIDlets (GameMidlet, DataBase). It is not the javax MIDlet: the game
 * creates more than one, and each javax MIDlet registers itself as the running one. The javax
 * MIDlet that MicroEmulator runs is the program's start, whose Display {@link Display} uses.
 */
public abstract class MIDlet {
    /**
     * These hooks are public, unlike the javax MIDlet's protected ones, so that Start can call
     * them.
     */
    public abstract void startApp();

    public abstract void pauseApp();

    public abstract void destroyApp(boolean unconditional);
}
