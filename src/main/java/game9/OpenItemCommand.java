package game9;

/**
 * Opens the entry chosen in a list tab (ItemListScreen4): queued with GameState.pushCommand, it
 * shows the profile of the entry's player on the next frame, as the sibling list tab
 * ItemListPanel does at once.
 */
public final class OpenItemCommand implements Runnable {
    private final Message message;

    public OpenItemCommand(Message message) {
        this.message = message;
    }

    public final void run() {
        GameState.showDialog(new ProfileMenu(this.message));
    }
}
