/*
 * Shows two equipment slots beside a preview of the default player and turns taps, keys and button
 * presses into server actions. The constructor centres a 240 by 215 panel and places the buttons.
 * setMode picks the title and the buttons that are listed and bound to the directional and fire
 * roles. handleKeys and handleTouch move selectedSlot over the two GameData.stepPanels entries,
 * and drawHud paints both slots around it. onTick counts down each slot's stats and resets its
 * level when the count runs out. setMode writes the title through the static instance, so instance
 * must be set before setMode runs.
 */
package game.ui2;

public final class EquipmentScreen extends ChatScreen2 {
    /**
     * Shared screen that setMode writes titles to; clears() drops it.
     */
    public static EquipmentScreen instance;
    private int mode;
    private String titleText;
    private ObjectList buttons;
    private ChatMessage inventory;
    private int originX;
    private int originY;
    private int width;
    private int height;
    /**
     * Index into both slotPositions and GameData.stepPanels, or -1 for none; the keys and taps
     * keep it within 0..1 once set.
     */
    private int selectedSlot;
    private int slotSize;
    /**
     * Slot centres relative to the origin. drawHud and onTick walk every GameData.stepPanels
     * index, and drawHud reads this array for each one, so it needs an entry per slot.
     */
    private int[][] slotPositions;
    private MenuItem equipButton;
    private MenuItem weaponButton;
    private MenuItem quitButton;
    private MenuItem armorButton;

    public EquipmentScreen() {
        this.titleText = "";
        this.buttons = new ObjectList();
        this.width = 240;
        this.height = 215;
        this.slotSize = 56;
        this.selectedSlot = -1;
        this.slotPositions = new int[][]{{190, 60}, {190, 125}};

        // Centres the panel, e.g. with centerX 160 the origin x is 160 - 120 = 40; outside compact
        // layout it is raised a further 18 px.
        this.originX = GameCanvas.centerX - this.width / 2;
        this.originY = GameCanvas.centerY - this.height / 2;
        if (!GameState2.isCompact) {
            this.originY -= 18;
        }

        // The preview copies the default player's spawn list, its shakeY and the player as owner,
        // so drawHud can show the player without touching the live object.
        this.inventory = new ChatMessage(Effects.defaultPlayer.spawnList);
        this.inventory.shakeY = Effects.defaultPlayer.shakeY;
        this.inventory.owner = Effects.defaultPlayer;

        // The numbers passed here are the action codes onReleased switches on: -1 back, 1, 2 and 3
        // confirm.
        this.quitButton = new MenuItem(Strings.back, -1, this);
        this.equipButton = new MenuItem(Strings.armor, 1, this);
        this.weaponButton = new MenuItem(Strings.weapon, 2, this);
        this.armorButton = new MenuItem(Strings.confirm, 3, this);

        if (GameState2.isCompact) {
            // In compact layout the two bottom buttons share one spot, because setMode lists only
            // one of them at a time; the back button sits 13 px inside the top-right corner with
            // no text.
            this.equipButton.reposition(this.originX + 190, this.originY + 169, null, this.equipButton.text);
            this.weaponButton.reposition(this.originX + 190, this.originY + 169, null, this.weaponButton.text);
            this.quitButton.reposition(this.originX + this.width - 13, this.originY + 13, Colors2.fontTitle, "");
        } else {
            HudPanel2.positionButton(this.equipButton, 0);
            HudPanel2.positionButton(this.weaponButton, 0);
            HudPanel2.positionButton(this.quitButton, 2);
            HudPanel2.positionButton(this.armorButton, 1);
            // Keyboard layouts start on slot 0 so a slot is highlighted before any key is pressed.
            this.selectedSlot = 0;
        }
    }

    public final void selectButton(int option) {
        // Only positive options reach the equip button, and only after it exists.
        if (option > 0 && this.equipButton != null) {
            this.equipButton.setPendingText(option);
        }
    }

    public final void setMode(byte newMode) {
        // The list is emptied first, so only the buttons added for the new mode are drawn in
        // compact layout and get touch updates. Modes 0 and 3 build the same list, but only mode 0
        // also calls setMode on instance with GameState2.returnScreen. Mode 2 shows the title
        // alone and unbinds every direction. Any other value leaves the list empty and keeps the
        // old bindings.
        this.buttons.clear();
        this.mode = newMode;
        if (this.mode == 0) {
            instance.setMode(GameState2.returnScreen);
            instance.titleText = Strings.titleArmor;
            this.buttons.add(this.equipButton);
            this.buttons.add(this.quitButton);
            this.buttonsTop = this.equipButton;
            this.buttonsBottom = this.quitButton;
            this.buttonsCenter = this.equipButton;
            this.buttonsLeft = this.quitButton;
            // Clearing the cooldown and hover makes the equip button start unhighlighted; onTick
            // keeps clearing hover while the cooldown stays 0.
            this.equipButton.cooldown = 0;
            this.equipButton.hovered = false;
        } else if (this.mode == 1) {
            instance.titleText = Strings.titleWeapon;
            this.buttons.add(this.weaponButton);
            this.buttons.add(this.quitButton);
            this.buttonsTop = this.weaponButton;
            this.buttonsBottom = this.quitButton;
            this.buttonsCenter = this.weaponButton;
            this.buttonsLeft = this.quitButton;
        } else if (this.mode == 2) {
            instance.titleText = Strings.titleEquip;
            this.buttonsTop = null;
            this.buttonsBottom = null;
            this.buttonsCenter = null;
            this.buttonsLeft = null;
        } else if (this.mode == 3) {
            instance.titleText = Strings.titleArmor;
            this.buttons.add(this.equipButton);
            this.buttons.add(this.quitButton);
            this.buttonsTop = this.equipButton;
            this.buttonsBottom = this.quitButton;
            this.buttonsCenter = this.equipButton;
            this.buttonsLeft = this.quitButton;
            this.equipButton.cooldown = 0;
            this.equipButton.hovered = false;
        }

    }

    public final void onReleased(int action, int param) {
        // Button 2 sends action 3, not 2. Confirm sends the code of the panel in the selected slot
        // and is ignored for an empty slot. The super call runs after every case.
        switch (action) {
            case -1:
                Network.getInstance().sendAction((byte) -1);
                GameState2.showDialog(Strings.exitPrompt, true);
                break;
            case 1:
                Network.getInstance().sendAction((byte) 1);
                break;
            case 2:
                Network.getInstance().sendAction((byte) 3);
                break;
            case 3:
                if (GameData.stepPanels[this.selectedSlot] != null) {
                    Network.getInstance().sendItemEquip(GameData.stepPanels[this.selectedSlot].code);
                }
        }

        super.onReleased(action, param);
    }

    public final void drawHud(GraphicsContext g) {
        // The parent screen is painted first so this panel overlays it; then come the dimmed
        // background, the frame (unless noFrame), the preview box (6 px wider in large mode), the
        // status card and the title.
        if (this.parentScreen != null) {
            this.parentScreen.drawHud(g);
        }

        GameState2.drawBackground(g);
        if (!GameState2.noFrame) {
            HudPanel2.drawInfoPanel(g, this.originX, this.originY, this.width, this.height);
        }

        if (GameState2.largeMode) {
            HudPanel2.drawDialog(g, this.originX + 22, this.originY + 30, HudPanel2.panelWidth + 6, HudPanel2.panelHeight, 3);
        } else {
            HudPanel2.drawDialog(g, this.originX + 22, this.originY + 30, HudPanel2.panelWidth, HudPanel2.panelHeight, 3);
        }

        ItemCarousel.drawItem(g, this.inventory, this.originX + 22, this.originY + 30, HudPanel2.panelWidth);
        HudPanel2.drawCard(g, this.originX + 22, this.originY + this.height - 22 - 5, this.width - 44, 20, (byte) 1, 1);
        String label = this.titleText;
        // In mode 1, frameTick / 6 % 3 gives 0 to 2 dots that change every 6 ticks, e.g. tick 14
        // gives 2 dots and tick 18 gives none.
        if (this.mode == 1) {
            // animated trailing dots while waiting
            for (int dot = 0; dot < GameState2.frameTick / 6 % 3; ++dot) {
                label = label + ".";
            }
        }

        Fonts.medium.drawText(g, label, this.originX + this.width / 2, this.originY + this.height - 12 - 6 - 5, 2);

        int slot;
        for (slot = 0; slot < GameData.stepPanels.length; ++slot) {
            // Large mode outlines each slot in a 54 px box and the selected one in a 56 px box one
            // pixel further out. Otherwise the slot art is drawn, an empty-slot overlay covers
            // free slots, and outside compact layout the highlight swaps between two 70 px frames
            // of its strip every 4 ticks.
            if (GameState2.largeMode) {
                g.setColor(-8440780);
                g.drawRect(this.originX + this.slotPositions[slot][0] + 3 - 30, this.originY + this.slotPositions[slot][1] + 3 - 30, 54, 54);
                if (slot == this.selectedSlot) {
                    g.setColor(-6798);
                    g.drawRect(this.originX + this.slotPositions[slot][0] + 2 - 30, this.originY + this.slotPositions[slot][1] + 2 - 30, 56, 56);
                }

                if (GameData.stepPanels[slot] != null) {
                    GameData.stepPanels[slot].drawBody(g, this.originX + this.slotPositions[slot][0] + 1, this.originY + this.slotPositions[slot][1], this.slotSize);
                }
            } else {
                g.drawImage(HudPanel2.slotImages[0], this.originX + this.slotPositions[slot][0], this.originY + this.slotPositions[slot][1], 3);
                if (GameData.stepPanels[slot] != null) {
                    GameData.stepPanels[slot].drawBody(g, this.originX + this.slotPositions[slot][0] + 1, this.originY + this.slotPositions[slot][1], this.slotSize);
                } else {
                    g.drawImage(HudPanel2.slotImages[1], this.originX + this.slotPositions[slot][0], this.originY + this.slotPositions[slot][1], 3);
                }

                if (!GameState2.isCompact && slot == this.selectedSlot) {
                    g.drawRegion(HudPanel2.slotImages[4], 0, 70 * (GameState2.frameTick / 4 % 2), 72, 70, 0, this.originX + this.slotPositions[slot][0], this.originY + this.slotPositions[slot][1], 3);
                }
            }
        }

        // The superclass draws the buttons in keyboard layouts; compact layout renders its own
        // list at each button's stored position.
        if (!GameState2.isCompact) {
            super.drawHud(g);
        } else {
            for (slot = 0; slot < this.buttons.size(); ++slot) {
                MenuItem button;
                (button = (MenuItem) this.buttons.get(slot)).render(g, button.x, button.y);
            }

        }
    }

    public final void onTick() {
        // Hover on the equip button is dropped once its cooldown has reached 0.
        if (this.equipButton != null && this.equipButton.cooldown == 0) {
            this.equipButton.hovered = false;
        }

        if (this.parentScreen != null) {
            this.parentScreen.onTick();
        }

        // Only slots with a positive level are counted. state is 1 while time remains after the
        // step, 0 when this step used the last of it, and -1 when nothing was left before the
        // step.
        for (int slot = 0; slot < GameData.stepPanels.length; ++slot) {
            if (GameData.stepPanels[slot] != null && GameData.stepPanels[slot].level > 0) {
                int state;
                if (GameData.stepPanels[slot].stats.remaining > 0) {
                    GameData.stepPanels[slot].stats.countDown();
                    state = GameData.stepPanels[slot].stats.remaining > 0 ? 1 : 0;
                } else {
                    state = -1;
                }

                // reset only when the countdown has just run out
                if (state == 0) {
                    // The level is reset only on the tick the count reaches zero.
                    GameData.stepPanels[slot].level = 0;
                }
            }
        }

    }

    public final void handleKeys() {
        boolean moved = false;
        // Key 1 lowers the slot down to 0 and no further. Key 3 raises it only from -1 or 0, so
        // the highest value is 1; e.g. -1 becomes 0. Both keys are consumed so the superclass does
        // not act on them again.
        if (GameState2.isKeyPressed(1)) {
            if (this.selectedSlot > 0) {
                --this.selectedSlot;
            }

            GameState2.consumeKey(1);
            moved = true;
        } else if (GameState2.isKeyPressed(3)) {
            if (this.selectedSlot <= 0) {
                ++this.selectedSlot;
            }

            GameState2.consumeKey(3);
            moved = true;
        }

        if (moved) {
            // After a move, the right and fire roles go to the confirm button only if the chosen
            // slot holds a panel; an empty slot unbinds them.
            if (GameData.stepPanels[this.selectedSlot] != null) {
                this.buttonsRight = this.armorButton;
                this.buttonsFire = this.armorButton;
            } else {
                this.buttonsRight = null;
                this.buttonsFire = null;
            }
        }

        super.handleKeys();
    }

    public final void handleTouch() {
        int index;
        for (index = 0; index < this.slotPositions.length; ++index) {
            // Each hit box is a slotSize square centred on the slot, e.g. slot 0 with origin (40,
            // 30) covers x 202..257 and y 62..117. Clearing touched stops later handlers from
            // reusing the same tap.
            if (GameState2.touched && GameState2.isTouched(this.originX + this.slotPositions[index][0] - this.slotSize / 2, this.originY + this.slotPositions[index][1] - this.slotSize / 2, this.slotSize, this.slotSize)) {
                GameState2.touched = false;
                this.selectedSlot = index;
                if (GameData.stepPanels[index] != null) {
                    // Tapping a filled slot selects it and fires confirm straight away, which
                    // sends the equip request.
                    this.armorButton.activate();
                }
            }
        }

        for (index = 0; index < this.buttons.size(); ++index) {
            ((MenuItem) this.buttons.get(index)).updateTouch();
        }

        super.handleTouch();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    static {
        // Registers class id 24 when the class loads.
        Static.regClass(24);
        cinitclone();
    }
}
