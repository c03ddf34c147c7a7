package game9;

/**
 * Answers packet -109, with which the server sends the player back to the login screen.
 */
public final class FrameHandler {
    /**
     * Closes every dialog, menu and list and shows the login screen.
     */
    public static void show() {
        GameState.openMainMenu();
    }
}
