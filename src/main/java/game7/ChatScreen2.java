/*
 * Runs a chat screen where the player types a message and picks one of five item slots to send
 * with it. The constructor lays out the text field and two action buttons, placing them
 * differently when GameState.swapped is set, and fills a list of five slot entries. Keys, pointer
 * clicks and the cycle action each change selected.slot and then call applyItem to refresh its
 * icon and values. paintHud draws the slot column with the selected slot highlighted, and sending
 * passes the text plus the selected slot and its argA and argB to the network.
 */
package game7;

public final class ChatScreen2 extends GameScreen2 {
	/**
	 * Created lazily by getInstance and dropped by clears.
	 */
	public static ChatScreen2 instance;

   private ChatTextField chatBox;
	private ActionButton leftMenu;
	private ActionButton rightMenu;
	/**
	 * Vertical position of the chat field, 55 pixels above the screen bottom.
	 */
	private int listY;
	/**
	 * The slot entry that gets sent; refilled by applyItem whenever its slot changes, and rebuilt
	 * on each setParent.
	 */
	private MenuItem selected;
	/**
	 * Five MenuItems for slots 1 to 5, used only to draw the slot column.
	 */
	private ObjectList items = new ObjectList((byte)0);
	/**
	 * Pixel height of each slot row, also used as the column width for drawing and hit testing.
	 */
	private int itemHeight = 30;
	private static short[][] table;

	static {
		Static.regClass(126);
		cinitclone();
	}

	public static ChatScreen2 getInstance()	{ return instance == null ? (instance = new ChatScreen2()) : instance;	}

	public final void setParent(GameScreen2 parent) {
		super.setParent(parent);
	   // Anchors the selected entry at the center, 10 pixels above the chat field, where paintHud
	   // draws its name and item.
	   this.selected = new MenuItem((short)0, (byte)0, "", GameCanvas.centerX, this.listY - 10);
	   this.selected.slot = (byte)MathUtil.randomInt(1, 6);
	   this.selected = applyItem(this.selected, false);
	   // The screen starts with an empty message each time it is shown.
	   this.chatBox.setText("");
	}

	public final void resetRefresh() {
		GameState.maxWarnMessages = 2;
		GameState.maxErrorMessages = 2;
	}

	public ChatScreen2() {
		// With a 320-pixel screen this puts the chat field at y 265.
		this.listY = GameCanvas.screenHeight - 55;
		int centerX = GameCanvas.centerX;
	   this.chatBox = new ChatTextField(GameCanvas.centerX - 40, this.listY, 80);
	   this.chatBox.setPrompt(Strings.chatHint);
		this.leftMenu = new ActionButton(Strings.sendLabel, 0, this);
		this.rightMenu = new ActionButton(Strings.closeLabel, 1, this);
		// Which positions the two buttons get depends on the swapped layout setting; the inherited
		// button fields decide what each soft key fires.
		if (!GameState.swapped) {
	      this.rightMenu = UiRenderer.positionButton(this.rightMenu, 1);
	      this.leftMenu = UiRenderer.positionButton(this.leftMenu, 2);
	      this.centerButton = this.leftMenu;
			this.leftMenu = UiRenderer.positionButton(this.leftMenu, 0);
			this.rightButton = this.chatBox.sendButton;
			this.leftButton = this.rightMenu;
		} else {
	      this.rightMenu = UiRenderer.positionButton(this.rightMenu, 2);
	      this.leftMenu = UiRenderer.positionButton(this.leftMenu, 1);
	      this.leftButton = this.leftMenu;
	      this.rightButton = this.rightMenu;
	      this.secondaryButton = this.rightMenu;
	      this.primaryButton = this.leftMenu;
		}
	   if (GameState.isAutoChat()) {
	   	this.chatBox.setEnabled(true);
	   }
	   // The list is created empty with the object, so this builds one entry for each slot 1 to 5.
	   if (this.items.size() == 0) {
	   	for (int indexB = 1; indexB < 6; indexB++) {
				this.selected = new MenuItem((short)0, (byte)0, "", 0, 0);
				this.selected.slot = (byte)indexB;
				this.selected = applyItem(this.selected, false);
	      	this.items.add(this.selected);
	      }
	   }
	}

	public final void onPointerUp(int kind, int button) {
		switch (kind) {
			case 0 : {
		      // An empty text only shows a notice and sends nothing.
		      if (this.chatBox.getText().length() > 0) {
						Network.getInstance().sendChatItem(this.chatBox.getText(), this.selected.slot,
								this.selected.argA, this.selected.argB);
		      } else {
		         GameState.notify(Strings.emptyMessage);
		      }
		      break;
			}
			case 1 : {
		      // Closing goes back by reattaching the parent to its own parent; with no parent the
		      // global back button handles it.
		      if (parent != null) {
		      	parent.setParent(parent.parent);
		      } else {
		         GameState.backButton.fire();
		      }
				break;
			}
			case 2 : {
	   		// Cycles 1 through 5, so slot 5 wraps back to 1.
	   		this.selected.slot++;
	         if (this.selected.slot > 5) {
	         	this.selected.slot = 1;
	         }
				this.selected = applyItem(this.selected, false);
				break;
			}
		}
		super.onPointerUp(kind, button);
	}

	public final void paintHud(ScreenGraphics graphics) {
		if (GameState.menuButton != null) {
			GameState.menuButton.drawBody(graphics);
			GameState.menuButton.drawEdge(graphics);
			GameState.menuButton.drawCaption(graphics);
		}
		for (int indexB = 0; indexB < this.items.size(); ++indexB) {
			MenuItem item = (MenuItem)this.items.get(indexB);
			byte frameIndex = 0;
			// Border frame 1 marks the selected slot; frame 0 is used for the others.
			if (item.slot == this.selected.slot) {
				frameIndex = 1;
			}
	      // The border sprite is shared through UiRenderer and loaded on first use.
	      if (UiRenderer.uiAnim08 == null) {
	      	UiRenderer.uiAnim08 = new AnimatedSprite(GameImage.loadFromPath("/interface/border.png"), 26,
							26);
	      } else   {
	         // Rows are spaced by itemHeight: with 30 pixels, row 2 centers at 15 + 60 = 75 below
	         // listTop.
	         UiRenderer.uiAnim08.drawFrame(frameIndex,
	         		this.itemHeight / 2,
	         				(this.itemHeight / 2 + (indexB * this.itemHeight)) + GameScreen.listTop, 0, 3,
								graphics);
	      }
			// The icon sits 37 pixels below its border's center, at x 17 for a row height of 30.
			Actor.drawIcon(graphics, item.argA, item.argB, item.argC,
					this.itemHeight / 2 + 2,
							(this.itemHeight / 2 + (indexB * this.itemHeight) + 37) + GameScreen.listTop,
									2);
		}
		GameState.paintOverlay(graphics);
	   this.chatBox.draw(graphics);
	   this.selected.drawName(graphics, this.selected.rowY);
	   this.selected.drawItem(graphics, this.selected.rowY, this.selected.colX, true);
		if (this.selected.tooltip != null)	{ this.selected.tooltip.draw(graphics); }
		super.paintHud(graphics);
	}

	public final void onTick()	{
	   this.chatBox.onTick();
	   this.selected.advance(10);
		if (GameState.menuButton != null) {
			GameState.menuButton.freeze();
		}
	}

	public final void handleKeys() {
		// Working copy of the slot, compared with the current slot afterwards to decide whether
		// applyItem must run.
		int slot = this.selected.slot;
		super.handleKeys();
	   if (GameState.keys[8]) {
	      GameState.consumeKey(8);
	      ++slot;
	   } else if (GameState.keys[2])	{
	      GameState.consumeKey(2);
	      --slot;
	   }
		if (slot != this.selected.slot) {
			// Wraps at both ends: from slot 5, key 8 gives 6, which becomes 1; from slot 1, key 2
			// gives 0, which becomes 5.
			if (slot > 5) {
	         this.selected.slot = 1;
	      } else if (slot <= 0) {
	         this.selected.slot = 5;
	      } else {
	         this.selected.slot = (byte)slot;
	      }
	      this.selected = applyItem(this.selected, false);
		}
	}

	public final void handlePointerClicks() {
	   this.chatBox.handlePointerClicks();
		// The hit area is the slot column: x from 0 to itemHeight, five rows tall (150 pixels at
		// 30) starting at listTop.
		if (GameState.inRect(0, 0 + GameScreen.listTop, this.itemHeight, this.itemHeight * 5)) {
			int index;
	      if ((index =
					(GameState.pointerY - GameScreen.listTop) / this.itemHeight) > 4) {
				index = 4;
			}
	      this.selected.slot = (byte)(index + 1);
	      this.selected = applyItem(this.selected, false);
	      // Resets GameState.touchHandled after a slot pick, before the inherited click handling
	      // runs.
	      GameState.touchHandled = false;
		}
		super.handlePointerClicks();
	}

	public final void onKey(int key)	{	this.chatBox.onKey(key);	}

	// Fills in the icon, frames and values for the item's slot (1..6).
	private static MenuItem applyItem(MenuItem item, boolean reset) {
		switch (item.slot) {
			case 1 : {
				item.argA = 0;
	         item.argB = 1;
				item.argC = -1;
	         item.frameA = 3;
				item.frameB = 4;
				item.value = -1;
				item.price = 33;
				break;
			}
			case 2 : {
	         item.argA = 0;
				item.argB = 24;
	         item.argC = -1;
				item.frameA = 26;
				item.frameB = 27;
	         item.value = 5;
	         item.price = 15;
				break;
			}
			case 3 : {
	         item.argA = 0;
				item.argB = 28;
	         item.argC = -1;
	         item.frameA = 30;
	         item.frameB = 31;
	         item.value = 180;
	         item.price = 44;
	         break;
			}
			case 4 : {
	         item.argA = 0;
				item.argB = 32;
	         item.argC = -1;
				item.frameA = 34;
	         item.frameB = 35;
				item.value = 6;
	         item.price = 51;
	         break;
			}
			case 5 : {
	         item.argA = 0;
				item.argB = 36;
	         item.argC = -1;
	         item.frameA = 38;
				item.frameB = 39;
	         item.value = 7;
				item.price = 7;
				break;
			}
	      case 6	:	{
	         item.argA = 8;
	         item.argB = -1;
	         item.argC = 11;
	         item.frameA = 9;
	         item.frameB = 10;
	         item.value = -1;
	         item.price = 7;
	         break;
	      }
		}
		// The label is set only when the slot indexes into Strings.slotNames; otherwise the old
		// label stays.
		if (item.slot < Strings.slotNames.length) {
			item.label = Strings.slotNames[item.slot];
		}
		return item;
	}

	public static void cinitclone() {
		// Built here from the static initializer after regClass, and again whenever this is called
		// after clears.
		table = new short[][] {
				{ 1, 41 },
				{ -1, 2, 42 },
				{ 3, 43 },
				{ 44, 4 },
				{ 45, 24 },
				{ -1, 46, 25 },
				{ 47, 26 },
				{ 48, 27 },
				{ 49, 28 },
				{ -1, 29, 50 },
				{ 30, 51 },
				{ 31, 52 },
				{ 32, 53 },
				{ -1, 33, 58 },
				{ 34, 55 },
				{ 35, 56 },
				{ 36, 57 },
				{ -1, 37 },
				{ 38, 59 },
				{ 39, 60 }};
	}

	public static void clears() {
		// After this, the next getInstance builds a fresh screen with a new layout and slot list.
		instance = null;
		table = null;
	}
}
