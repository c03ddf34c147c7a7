/*
 * A chat screen with a text field, send and back buttons, and a column of five selectable entries.
 * The selected entry's index drives the values sent with each message. Keys, touches and button
 * code 2 all change selectedItem.index and then run applyItemLayout, which fills the item's
 * values, frames, color and label from that index. Send passes the text, the selected index and
 * two of the item's values to the network, and back returns to the previous screen or the main
 * screen. One shared instance lives in a static field that getInstance creates on demand and
 * clears drops.
 */
package game.ui;

public final class ChatSettingScreen extends BaseScreen {
   /**
    * Holds the five list entries built in the constructor, one for each index from 1 to 5, which
    * paint draws as rows.
    */
   private ObjectList items = new ObjectList((byte)0);
   /**
    * Pixel height of each list row; paint and handleTouch both use it, so changing it moves
    * drawing and hit testing together.
    */
   private int rowHeight = 30;
   private Button rightPanel;
   private Button leftPanel;
   private MenuItem selectedItem;
   /**
    * Vertical position of the chat field, 55 pixels above the screen bottom; the selected item is
    * placed 10 pixels above it.
    */
   private int rowBase;
   private TextField2 chatInput;
   public static ChatSettingScreen instance;
   private static short[][] indexPairs;

   public static ChatSettingScreen getInstance() {
      return instance == null ? (instance = new ChatSettingScreen()) : instance;
   }

   public final void enterFrom(BaseScreen from) {
      super.enterFrom(from);
      // A fresh item is made here, so changing the selection never alters the entries held in
      // items.
      selectedItem = new MenuItem((short)0, (byte)0, "", Screen2.centerX, rowBase - 10);
      // Starts on a random index from MathUtil.randomRange(1, 6); applyItemLayout has a case for
      // every value from 1 to 6.
      selectedItem.index = (byte)MathUtil.randomRange(1, 6);
      selectedItem = applyItemLayout(selectedItem, false);
      chatInput.setText("");
   }

   public final void setDefaultMode() {
      GameState.infoMode = 2;
      GameState.commandMode = 2;
   }

   public ChatSettingScreen() {
      rowBase = Screen2.height - 55;
      byte centerX = 80;
      // The field is 80 pixels wide and centered, so its left edge is centerX minus 40.
      chatInput = new TextField2(Screen2.centerX - centerX / 2, rowBase, centerX);
      chatInput.setHint(Strings.chatHint);
      leftPanel = new Button(Strings.sendLabel, 0, this);
      rightPanel = new Button(Strings.backLabel, 1, this);
      // In the default layout, send becomes the center button, back takes the left slot and the
      // text field's inner field takes the right slot. The alternate layout puts send on the left
      // and back on the right, and also makes send the secondary button and back the primary one.
      if (!GameState.useAltLayout) {
         rightPanel = Draw.positionButton(rightPanel, 1);
         leftPanel = Draw.positionButton(leftPanel, 2);
         centerButton = leftPanel;
         leftPanel = Draw.positionButton(leftPanel, 0);
         rightButton = chatInput.innerField;
         leftButton = rightPanel;
      } else {
         rightPanel = Draw.positionButton(rightPanel, 2);
         leftPanel = Draw.positionButton(leftPanel, 1);
         leftButton = leftPanel;
         rightButton = rightPanel;
         primaryButton = rightPanel;
         secondaryButton = leftPanel;
      }

      if (GameState.isChatEnabled()) {
         chatInput.setEditable(true);
      }

      // Builds one entry for each index from 1 to 5; after the loop, selectedItem refers to the
      // index-5 entry until enterFrom replaces it.
      if (items.size() == 0) {
         for(int i = 1; i < 6; ++i) {
            selectedItem = new MenuItem((short)0, (byte)0, "", 0, 0);
            selectedItem.index = (byte)i;
            selectedItem = applyItemLayout(selectedItem, false);
            items.add(selectedItem);
         }
      }

   }

   public final void onPress(int code, int state) {
      switch(code) {
      // Codes 0 and 1 are the ids given to the send and back buttons in the constructor; empty
      // text shows a message instead of sending.
      case 0:
         if (chatInput.getText().length() > 0) {
            Network.getInstance().send(chatInput.getText(), selectedItem.index, selectedItem.valueA, selectedItem.valueB);
         } else {
            GameState.showMessage(Strings.emptyMessage);
         }
         break;
      case 1:
         if (previous != null) {
            previous.enterFrom(previous.previous);
         } else {
            GameState.mainScreen.enter();
         }
         break;
      // Code 2 steps the selection forward and wraps from 5 back to 1.
      case 2:
         ++selectedItem.index;
         if (selectedItem.index > 5) {
            selectedItem.index = 1;
         }

         selectedItem = applyItemLayout(selectedItem, false);
      }

      // The base handler runs for every code, after the case above.
      super.onPress(code, state);
   }

   public final void paint(DrawContext g) {
      if (GameState.exitMenu != null) {
         GameState.exitMenu.drawFrame(g);
         GameState.exitMenu.drawIcon(g);
         GameState.exitMenu.drawText(g);
      }

      // Row i is centered at y = topOffset + 15 + 30i; the entry that matches the selected index
      // uses border frame 1, and the others use frame 0.
      for(int i = 0; i < items.size(); ++i) {
         MenuItem item = (MenuItem)items.get(i);
         byte frame = 0;
         if (item.index == selectedItem.index) {
            frame = 1;
         }

         // The border sprite is loaded on the first pass and drawn from the next one on
         if (Draw.animSprite8 == null) {
            Draw.animSprite8 = new Sprite(ImageLoader2.loadFromPath("/interface/border.png"), 26, 26);
         } else {
            Draw.animSprite8.drawFrame(frame, 0 + rowHeight / 2, Effects.topOffset + rowHeight / 2 + i * rowHeight, 0, 3, g);
         }

         // The unit icon sits 2 pixels right of the border center and 37 pixels below it, so row 0
         // draws at x 17, y topOffset + 52.
         Unit.drawUnitIcon(g, item.valueA, item.valueB, item.valueC, 0 + rowHeight / 2 + 2, Effects.topOffset + (rowHeight / 2 + i * rowHeight + 37), 2);
      }

      GameState.paint(g);
      chatInput.paint(g);
      selectedItem.drawAt(g, selectedItem.labelX);
      selectedItem.drawText(g, selectedItem.labelX, selectedItem.labelY, true);
      if (selectedItem.popup != null) {
         selectedItem.popup.paint(g);
      }

      super.paint(g);
   }

   public final void onEnter() {
      chatInput.startEditing();
      selectedItem.setCooldown(10);
      if (GameState.exitMenu != null) {
         GameState.exitMenu.setDefaultMode();
      }

   }

   public final void handleKeys() {
      // The index is read before the base handler runs; key 8 raises it, key 2 lowers it, and the
      // key is consumed so it acts once.
      int index = selectedItem.index;
      super.handleKeys();
      if (GameState.keys[8]) {
         GameState.consumeKey(8);
         ++index;
      } else if (GameState.keys[2]) {
         GameState.consumeKey(2);
         --index;
      }

      // Values past either end wrap around, so 6 becomes 1 and 0 becomes 5.
      if (index != selectedItem.index) {
         if (index > 5) {
            selectedItem.index = 1;
         } else if (index <= 0) {
            selectedItem.index = 5;
         } else {
            selectedItem.index = (byte)index;
         }

         selectedItem = applyItemLayout(selectedItem, false);
      }

   }

   public final void handleTouch() {
      chatInput.handleTouch();
      // The hit area is a column rowHeight wide and five rows tall, starting at the top offset.
      int top = 0 + Effects.topOffset;
      int areaHeight = rowHeight * 5;
      if (GameState.isInside(0, top, rowHeight, areaHeight)) {
         int row;
         // The row is the touch offset divided by the row height, capped at 4; a touch 95 pixels
         // below the top gives row 3 and index 4.
         if ((row = (GameState.touchY - top) / rowHeight) > 4) {
            row = 4;
         }

         selectedItem.index = (byte)(row + 1);
         selectedItem = applyItemLayout(selectedItem, false);
         GameState.touchPressed = false;
      }

      super.handleTouch();
   }

   /**
    * Typed keys go straight to the chat field.
    */
   public final void onKey(int key) {
      chatInput.handleKey(key);
   }

   /**
    * Changes and returns the same item. Indexes 1 to 6 each set fixed values, frames and a color,
    * and any other index leaves them as they were; the label is set only when the index falls
    * within Strings.itemLabels.
    */
   private static MenuItem applyItemLayout(MenuItem item, boolean backward) {
      switch(item.index) {
      case 1:
         item.valueA = 0;
         item.valueB = 1;
         item.valueC = -1;
         item.frameA = 3;
         item.frameB = 4;
         item.frameC = -1;
         item.colorIndex = 33;
         break;
      case 2:
         item.valueA = 0;
         item.valueB = 24;
         item.valueC = -1;
         item.frameA = 26;
         item.frameB = 27;
         item.frameC = 5;
         item.colorIndex = 15;
         break;
      case 3:
         item.valueA = 0;
         item.valueB = 28;
         item.valueC = -1;
         item.frameA = 30;
         item.frameB = 31;
         item.frameC = 180;
         item.colorIndex = 44;
         break;
      case 4:
         item.valueA = 0;
         item.valueB = 32;
         item.valueC = -1;
         item.frameA = 34;
         item.frameB = 35;
         item.frameC = 6;
         item.colorIndex = 51;
         break;
      case 5:
         item.valueA = 0;
         item.valueB = 36;
         item.valueC = -1;
         item.frameA = 38;
         item.frameB = 39;
         item.frameC = 7;
         item.colorIndex = 7;
         break;
      case 6:
         item.valueA = 8;
         item.valueB = -1;
         item.valueC = 11;
         item.frameA = 9;
         item.frameB = 10;
         item.frameC = -1;
         item.colorIndex = 7;
      }

      if (item.index < Strings.itemLabels.length) {
         item.label = Strings.itemLabels[item.index];
      }

      return item;
   }

   static {
      // Registers the class with Static and builds the static table through cinitclone, which can
      // run again after clears.
      Static.regClass(126);
      cinitclone();
   }

   public static void cinitclone() {
      indexPairs = new short[][]{{1, 41}, {-1, 2, 42}, {3, 43}, {44, 4}, {45, 24}, {-1, 46, 25}, {47, 26}, {48, 27}, {49, 28},
            {-1, 29, 50}, {30, 51}, {31, 52}, {32, 53}, {-1, 33, 58}, {34, 55}, {35, 56}, {36, 57}, {-1, 37},
            {38, 59}, {39, 60}};
   }

   /**
    * Dropping the instance makes the next getInstance call build a new screen.
    */
   public static void clears() {
      instance = null;
      indexPairs = null;
   }
}
