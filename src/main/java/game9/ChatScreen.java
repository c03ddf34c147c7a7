/*
 * Holds a single chat input panel: getInstance creates it on first use, and clears() drops it so
 * the next call builds a fresh one. The constructor fixes a 70-character text field near the
 * bottom of the screen. Key, pointer and paint calls go to the field first and then to the base
 * panel. Command 0 empties and closes the chat, and command 1 sends it. sendMessage stores
 * non-empty text as the session's pending chat, passes it to Network and empties the field.
 */
package game9;

public final class ChatScreen extends HudPanel {
   public Config chatField = new Config();
   private static ChatScreen instance;
   public static boolean chatOpen;

   static {
      Static.regClass(19);
      cinitclone();
   }

   public static ChatScreen getInstance() {
      return instance == null ? (instance = new ChatScreen()) : instance;
   }

   public final void onPointerMove(int command, int value) {
      System.out.println("commandTab trong ChatTextField:" + command);
      switch(command) {
      case 0:
         GameState.clearKeys();
         this.chatField.setText("");
         chatOpen = false;
         if (!GameState.touchMode) {
            this.chatField.setFocused(true);
            return;
         }
         break;
      case 1:
         this.sendMessage();
         break;
      default:
         break;
      }
   }

   protected ChatScreen() {
      this.chatField.focusable = false;
      this.chatField.setFocused(true);
      // Puts the field above the default box with a 5-pixel gap, measured from the screen bottom.
      this.chatField.top = GameCanvas.screenHeight - MapActor.defaultBoxHeight - this.chatField.height - 5;
      this.chatField.width = GameCanvas.screenWidth - 20;
      // The width is screen width minus 20, so this centers the field with left = 10.
      this.chatField.left = (GameCanvas.screenWidth - this.chatField.width) / 2;
      this.chatField.setMaxLength(70);
      this.chatField.setHint(Strings.chatLabel);
      if (!GameState.touchMode) {
         this.leftButton = new MapActor(Strings.closeLabel, 0);
         this.centerButton = new MapActor(Strings.chatLabel, 1);
         // Without touch, the right soft button reuses the field's own command.
         this.rightButton = this.chatField.command;
      }

   }

   public final void handleKeys() {
      this.chatField.onUpdate();
      super.handleKeys();
   }

   public final void paint(ScreenGraphics canvas) {
      super.paint(canvas);
      this.chatField.paint(canvas);
   }

   public final void handlePointer() {
      this.chatField.handlePointer();
      super.handlePointer();
   }

   public final void sendMessage() {
      // Empty text sends nothing. In touch mode, chatOpen is still cleared below.
      if (this.chatField.getText().length() > 0) {
         WorldScreen.session.pendingChat = this.chatField.getText();
         Network.getInstance().sendChat(this.chatField.getText());
         this.chatField.setText("");
      }

      if (GameState.touchMode) {
         chatOpen = false;
      }

   }

   public static void cinitclone() {
      chatOpen = false;
   }

   public static void clears() {
      instance = null;
      chatOpen = false;
   }
}
