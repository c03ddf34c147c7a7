package game9;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The login screen, the first screen of the game: a user name and a password field, a button
 * that logs in (fire) and one that registers the two fields as a new account. login connects to
 * the server of Server.getAddress() and sends the login request (Network.login) or the
 * registration (Network.register); the server answers -108 and the character list (-100), which
 * opens the character screen. An empty user name plays as a guest. The last user name is kept in
 * the record store "SUB_USER" and filled in again by onShow. Packet -109 comes back here (show).
 */
public final class FrameHandler extends Screen {
    /** Record store that keeps the last user name. */
    private static final String USER_RECORD = "SUB_USER";

    /** The user name; left empty, the player logs in as a guest. */
    public Config usernameField;
    public Config passwordField;
    /** Logs in with the two fields (command 0); also the confirm button. */
    private MapActor loginButton;
    /** Registers the two fields as a new account and logs in with it (command 1). */
    private MapActor registerButton;
    /** The panel around the fields. */
    private int left;
    private int top;
    private int width;
    private int height;
    /** Field and label pitch, as in Dialog's input list. */
    private int pitch;
    private String[] hintLines;

    /**
     * Lays the panel out in the middle of the screen, at most 200 px wide: the title bar, one
     * labelled field per row and the guest hint under them.
     */
    public FrameHandler() {
        // This leaves at least 15 px of margin on each side of the panel.
        this.width = GameCanvas.screenWidth - 30;
        if (this.width > 200) {
            this.width = 200;
        }
        // One row is a field plus 18 px for its label.
        this.pitch = Config.defaultHeight() + 18;
        // The hint is wrapped to the field width, so the panel height below depends on its line
        // count.
        this.hintLines = Fonts.defaultFont.wrap(Strings.guestHint, this.width - 20);
        // For example, with barHeight 20, pitch 40, lineHeight 14 and two hint lines: 15 + 20 + 80
        // + 28 + 10 = 153 px.
        this.height = 15 + GameState.barHeight + (this.pitch << 1) + GameState.lineHeight * this.hintLines.length + 10;
        this.left = GameCanvas.centerX - this.width / 2;
        // The panel is centred in the screen area above the bar.
        this.top = (GameCanvas.screenHeight - GameState.barHeight - this.height) / 2;
        // The first field sits 8 px under the title bar; the second follows one pitch lower.
        int fieldY = this.top + 15 + GameState.barHeight + 8;
        this.usernameField = new Config(this.left + 10, fieldY, this.width - 20);
        this.usernameField.setHint(Strings.userNameLabel);
        this.usernameField.setMaxLength(16);
        this.passwordField = new Config(this.left + 10, fieldY + this.pitch, this.width - 20);
        this.passwordField.setHint(Strings.passwordLabel);
        this.passwordField.setMaxLength(16);
        this.passwordField.setMode(1);
        this.loginButton = new MapActor(Strings.loginTitle, 0, this);
        this.registerButton = new MapActor(Strings.registerLabel, 1, this);
        // The fire key logs in.
        this.confirmButton = this.loginButton;
    }

    /**
     * Closes every dialog, menu and list and shows the login screen (packet -109).
     */
    public static void show() {
        GameState.openMainMenu();
    }

    /**
     * Shows the screen with the last user name filled in. Without touch the user name field has
     * the focus, and the right soft key edits the focused field.
     */
    public final void onShow() {
        // After a guest login the stored name is "", so the field is filled in empty.
        String user = loadUser();
        if (user != null) {
            this.usernameField.setText(user);
        }
        // In touch mode neither field has the focus until it is tapped.
        focus(GameState.touchMode ? null : this.usernameField);
        this.centerButton = this.loginButton;
        this.leftButton = this.registerButton;
        this.rightButton = GameState.touchMode ? null : this.usernameField.command;
        super.onShow();
    }

    /**
     * Connects to the server unless a connection is open already, then sends the registration
     * (register set) or the login request of type (0 an account, 1 a guest), and shows a
     * waiting message until the answer comes. The user name is kept for the next start; a guest
     * keeps none.
     */
    public final void login(boolean register, byte type, String user, String password) {
        // The name is kept before connecting, so it is filled in next time even if the login
        // fails. A guest stores "", not the name typed.
        saveUser(type == 1 ? "" : user);
        // Only one connection is opened; a request made while connecting goes out on the existing
        // one.
        if (!NetworkConnection.getInstance().connecting) {
            MessageHandler.play(Server.getAddress(), 2239);
        }
        if (register) {
            Network.getInstance().register(user, password);
        } else {
            Network.getInstance().login(user, password, type);
        }
        GameState.showMessage(Strings.waitMessage, true);
    }

    /**
     * Command 0 logs in with the fields (an empty user name as a guest), command 1 registers
     * them.
     */
    public final void onPointerPress(int command, int value) {
        // The name is trimmed, so one made only of spaces logs in as a guest. The password is
        // passed unchanged.
        String user = this.usernameField.getText().trim();
        if (command == 0) {
            login(false, (byte) (user.length() == 0 ? 1 : 0), user, this.passwordField.getText());
        } else if (command == 1) {
            // Registration always uses type 0, even with an empty user name.
            login(true, (byte) 0, user, this.passwordField.getText());
        }
    }

    /** Up and down (also 2 and 8) move the focus to the other field. */
    public final void handleKeys() {
        // With only two fields, any of these keys moves the focus to the other one.
        if (GameState.isKeyPressed(1) || GameState.isKeyPressed(3) || GameState.keyPressed[2] || GameState.keyPressed[8]) {
            focus(this.usernameField.isFocused() ? this.passwordField : this.usernameField);
            // The keys are released so super.handleKeys does not act on the same press.
            GameState.releaseKey(1);
            GameState.releaseKey(3);
            GameState.releaseKey(2);
            GameState.releaseKey(8);
        }
        super.handleKeys();
    }

    /** A tap on a field gives it the focus and opens its editor. */
    public final void handlePointer() {
        if (GameState.pointerPressed) {
            if (GameState.isPointerIn(this.usernameField.left, this.usernameField.top, this.usernameField.width, this.usernameField.height)) {
                focus(this.usernameField);
            } else if (GameState.isPointerIn(this.passwordField.left, this.passwordField.top, this.passwordField.width, this.passwordField.height)) {
                focus(this.passwordField);
            }
        }
        // The fields see the tap after the focus is chosen, so the tapped field opens its editor.
        this.usernameField.handlePointer();
        this.passwordField.handlePointer();
        super.handlePointer();
    }

    /** Blinks the caret; without touch the right soft key follows the focused field. */
    public final void onUpdate() {
        this.usernameField.onUpdate();
        this.passwordField.onUpdate();
        if (!GameState.touchMode) {
            this.rightButton = this.passwordField.isFocused() ? this.passwordField.command : this.usernameField.command;
        }
    }

    /** The backdrop, the panel with its title, the labelled fields and the hint, then the soft keys. */
    public final void paint(ScreenGraphics g) {
        GameState.resetClip(g);
        g.fillRectColored(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0xff000000);
        Minimap.paint(g, GameCanvas.centerX);
        HudPanel.drawTab(g, this.left, this.top, this.width, this.height, (byte) 2, 4);
        g.setColor(-805042);
        g.fillRoundRect(this.left + 15, this.top + 5, this.width - 25, 16);
        Fonts.titleFont.drawString(g, Strings.loginTitle, GameCanvas.centerX, this.top + 7, 2);
        int y = this.top + 15 + GameState.barHeight;
        // Each label is drawn 13 px above its field, since the field starts at y + 8.
        Fonts.defaultFont.drawString(g, Strings.userNameLabel, GameCanvas.centerX, y - 5, 2);
        this.usernameField.paintCompact(g);
        Fonts.defaultFont.drawString(g, Strings.passwordLabel, GameCanvas.centerX, y - 5 + this.pitch, 2);
        this.passwordField.paintCompact(g);
        // The hint starts just below the second field's row.
        y += (this.pitch << 1) - 5;
        for (int i = 0; i < this.hintLines.length; i++) {
            Fonts.defaultFont.drawString(g, this.hintLines[i], this.left + 10, y + GameState.lineHeight * i, 0);
        }
        // The soft keys are drawn last, over the panel.
        super.paint(g);
    }

    /** Gives the focus to field alone; null leaves both fields unfocused. */
    private void focus(Config field) {
        // Both fields are set on every call, so at most one has the focus.
        this.usernameField.setFocused(field == this.usernameField);
        this.passwordField.setFocused(field == this.passwordField);
    }

    /** Keeps the user name in its record store, one UTF string. */
    private static void saveUser(String user) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(user);
            out.close();
            GameMidlet.saveRecord(USER_RECORD, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The user name last kept, or null when none was kept or it cannot be read. */
    private static String loadUser() {
        try {
            RecordStore store = RecordStore.openRecordStore(USER_RECORD, true);
            String user = null;
            if (store.getNumRecords() != 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                // The name is read back as the single UTF string saveUser wrote.
                user = in.readUTF();
                in.close();
            }
            store.closeRecordStore();
            return user;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
