/*
 * Shows game items in a scroll menu, marks the entry that matches the player's current state, and
 * turns taps into confirmation dialogs, amount pickers and NetworkSender requests. The constructor
 * resets a shared static preview sprite from the player, builds the static Actor3 action entries
 * and then calls refresh. onResize re-tags each item's subtype and text line against player state,
 * then passes the options from buildItems to setItems. buildItems also copies the selected item
 * onto the preview sprite, which drawOverlay paints and updateExtra animates. onPointerPressed
 * dispatches on the action code given to each Actor3, so the codes passed at construction must
 * match its cases.
 */
package game8;

/**
 * List menu whose entries can be bought in chosen amounts, claimed or previewed on a sprite.
 */
public final class FarmPlot extends ScrollMenu {
    /**
     * Action entries shared as statics; each new FarmPlot overwrites them with Actor3s bound to
     * itself, so they route to the most recently constructed menu.
     */
    public static Actor3 harvestEvent;
    public static Actor3 plantEvent;
    public static Actor3 waterEvent;
    public static Actor3 fertilizeEvent;
    public static Actor3 sellEvent;
    public static Actor3 buyEvent;
    public static Actor3 shovelEvent;
    public static Actor3 inspectEvent;
    private static Actor3 cropEvent;
    private static Actor3 chestEvent;
    /**
     * When false, buildItems still records the selection but returns no options and leaves the
     * sprite untouched.
     */
    public boolean active5 = true;
    /**
     * Quantities offered by the amount picker in action 4; each becomes an Actor3 with action 14
     * that carries the amount as its value.
     */
    private int[] amounts = {1, 5, 20, 999};

    /**
     * One preview sprite shared by every instance; cinitclone must have run after any clears
     * before the sprite methods here are used.
     */
    private static Actor sprite;
    /**
     * Variant last set through setSpriteState state 7; updateExtra compares it with 772 to decide
     * whether to cycle variants.
     */
    private short spriteId = -1;
    /**
     * Counts animation steps; updateExtra adds its value mod 3 to spriteId.
     */
    private short frameCount = 0;

    static {
        // Registers the class and creates the shared sprite when the class is first loaded.
        Static.regClass(66);
        cinitclone();
    }

    /**
     * Looks up the item at itemIndex and stores it as selected. When active5 is set, it takes the
     * item's alternate options for the current mode and mirrors the item onto the sprite: modes
     * 103 and 112 set a variant or base from itemId, and modes 105, 113 and 114 apply its extraIds
     * frames. With no item at itemIndex, modes 103 and 112 show the player's own value and mode
     * 105 resets the sprite from the player. The result is null in that case and when active5 is
     * false.
     */
    public final ObjectList buildItems() {
        ObjectList options = null;
        GameItem item;
        if ((item = (GameItem)this.items.get(this.itemIndex)) != null) {
            this.selected = item;
            if (this.active5) {
                options = item.getAltOptions(this.mode);
                if (this.mode == 103) {
                    this.setSpriteState(7, item.itemId);
                } else if (this.mode == 112) {
                    this.setSpriteState(6, item.itemId);
                } else if (this.mode == 105 || this.mode == 113 || this.mode == 114) {
                    this.applySpriteSet(7, item.extraIds);
                }
            }
        } else if (this.mode == 103) {
            this.setSpriteState(7, GameWorld.player.sentinelEntity);
        } else if (this.mode == 112) {
            this.setSpriteState(6, GameWorld.player.widgets);
        } else if (this.mode == 105) {
            this.applySpriteSet(-1, (short[])null);
        }

        return options;
    }

    /**
     * Copies the player's current appearance onto the sprite (base, variant, cursor, index,
     * entity, layer, scale, zero offsets), then, unless state is -1, lays the given frames on top
     * and refreshes again. Only -1 is tested, so any other state, such as the 7 passed by
     * buildItems, behaves the same. Passing -1 with null frames, as the constructor and buildItems
     * do, performs only the player copy.
     */
    private static void applySpriteSet(int state, short[] frames) {
        if (GameWorld.player != null) {
            sprite.setBase(GameWorld.player.widgets);
            sprite.setVariant(GameWorld.player.sentinelEntity);
            sprite.cursor = GameWorld.player.drawCursor;
            sprite.index = GameWorld.player.drawIndex;
            sprite.entityRef = GameWorld.player.currentEntity;
            sprite.layer = GameWorld.player.currentLayer;
            sprite.offsetX = 0;
            sprite.offsetY = 0;
            sprite.scaleLevel = GameWorld.player.scaleLevel;
            sprite.refreshFrames();
        }

        if (state != -1) {
            sprite.setFrameSet(frames);
            sprite.scaleLevel = GameWorld.player.scaleLevel;
            sprite.refreshFrames();
        }

    }

    /**
     * Acts on one state per call. -1 copies the player's appearance onto the sprite, without the
     * layer. 7 resets the frames, sets the variant to value and remembers it in spriteId for the
     * animation in updateExtra. 6 changes only the base. Any other state does nothing. value is
     * narrowed to short.
     */
    private void setSpriteState(int state, int value) {
        if (state == -1) {
            if (GameWorld.player != null) {
                sprite.setBase(GameWorld.player.widgets);
                sprite.setVariant(GameWorld.player.sentinelEntity);
                sprite.cursor = GameWorld.player.drawCursor;
                sprite.index = GameWorld.player.drawIndex;
                sprite.entityRef = GameWorld.player.currentEntity;
                sprite.scaleLevel = GameWorld.player.scaleLevel;
                sprite.offsetX = 0;
                sprite.offsetY = 0;
                sprite.refreshFrames();
            }
        } else if (state == 7) {
            sprite.resetFrames();
            sprite.setVariant((short)value);
            this.spriteId = (short)value;
            sprite.offsetX = 0;
            sprite.offsetY = 0;
        } else if (state == 6) {
            sprite.setBase((short)value);
        }

    }

    /**
     * Finds the first item whose category and spriteId both match and puts it back in its default
     * state: hits and slot 0, no effects, the default text line, visible, its description lines
     * added again and subtype 1. Only the first match changes; with no match nothing happens.
     */
    public final void onEvent(short id, byte category) {
        for(int index = 0; index < this.items.size(); ++index) {
            GameItem item;
            if ((item = (GameItem)this.items.get(index)).category == category && item.spriteId == id) {
                item.hits = 0;
                item.slot = 0;
                item.effects.clear();
                item.removeTextLine(Strings.defaultText, (byte) 1);
                item.visible = true;
                // A null or empty description adds no lines.
                if (item.description != null && item.description.length() > 0) {
                    item.addDescriptionLines(item.description);
                }

                item.subtype = 1;
                return;
            }
        }

    }


    /**
     * Re-marks items before rebuilding the options. Subtype 4 with the active text marks the entry
     * that matches the player; subtype 1 with the default text marks the rest. Only items whose
     * hits and slot are both 0 are touched, so entries that carry a count keep their text. Modes
     * 103 and 112 match itemId, mode 102 matches maxDurability against the plot id at the item's
     * modifier index, and modes 105 and 113 match spriteId against Hero.lastTarget. Other modes
     * change no items but still rebuild the options.
     */
    public final void onResize() {
        int index;
        int plot;
        GameItem item;
        if (this.mode != 103 && this.mode != 112) {
            if (this.mode == 102) {
                for(index = 0; index < this.items.size(); ++index) {
                    if ((item = (GameItem)this.items.get(index)).hits == 0 && item.slot == 0) {
                        // Acts only when plot equals the item's modifier. With three plot ids, an
                        // item with modifier 1 is compared with plotIds[1], and an item with
                        // modifier 5 is left unchanged.
                        for(plot = 0; plot < GameWorld.player.plotIds.length; ++plot) {
                            if (item.modifier == plot) {
                                item.effects.clear();
                                if (item.maxDurability == GameWorld.player.plotIds[plot]) {
                                    item.subtype = 4;
                                    item.removeTextLine(Strings.activeText, (byte) 4);
                                } else {
                                    item.subtype = 1;
                                    item.removeTextLine(Strings.defaultText, (byte) 1);
                                }
                            }
                        }
                    }
                }
            } else if (this.mode == 105 || this.mode == 113) {
                for(index = 0; index < this.items.size(); ++index) {
                    if ((item = (GameItem)this.items.get(index)).hits == 0 && item.slot == 0) {
                        item.effects.clear();
                        if (item.spriteId == Hero.lastTarget) {
                            item.removeTextLine(Strings.activeText, (byte) 4);
                            item.subtype = 4;
                            item.visible = true;
                            if (item.description.length() > 0) {
                                item.addDescriptionLines(item.description);
                            }
                        } else {
                            item.removeTextLine(Strings.defaultText, (byte) 1);
                            item.subtype = 1;
                            item.visible = true;
                            if (item.description.length() > 0) {
                                item.addDescriptionLines(item.description);
                            }
                        }
                    }
                }
            }
        } else {
            // Mode 103 compares against the player's sentinelEntity and mode 112 against widgets,
            // the same values buildItems shows when no item is selected.
            short activeId = GameWorld.player.sentinelEntity;
            if (this.mode == 112) {
                activeId = GameWorld.player.widgets;
            }

            for(index = 0; index < this.items.size(); ++index) {
                if ((item = (GameItem)this.items.get(index)).hits == 0 && item.slot == 0) {
                    item.effects.clear();
                    if (item.itemId == activeId) {
                        item.removeTextLine(Strings.activeText, (byte) 4);
                        item.subtype = 4;
                    } else {
                        item.removeTextLine(Strings.defaultText, (byte) 1);
                        item.subtype = 1;
                    }
                }
            }
        }

        // Runs after the markers are reset, so the options and the sprite reflect the item now at
        // itemIndex.
        this.setItems(this.buildItems());
    }

    /**
     * Mode 6 uses a stepCount of 8, and every other mode uses 1. In the sprite modes the sprite is
     * reset from the player before the entries are built. refresh runs last, once every entry
     * exists.
     */
    public FarmPlot(String title, ObjectList entries, byte mode, int style) {
        super(title, entries, entries.size(), style);
        this.mode = mode;
        this.stepCount = 1;
        if (mode == 6) {
            this.stepCount = 8;
        }

        if (this.mode == 103) {
            this.setSpriteState(-1, 0);
        } else if (this.mode == 112) {
            this.setSpriteState(-1, 0);
        } else if (this.mode == 105 || this.mode == 113 || this.mode == 114) {
            applySpriteSet(-1, (short[])null);
        }

        // These action codes must match the cases in onPointerPressed: 11 and 12 set the network
        // flag, 13 claims, 10 opens the options list, 3 asks for confirmation with a text chosen
        // by its value, 4 opens the amount picker, and 15 and 16 are offered through buildEntry.
        sellEvent = new Actor3(Strings.sellLabel, 11, this);
        buyEvent = new Actor3(Strings.buyLabel, 12, this);
        fertilizeEvent = new Actor3(Strings.claimLabel, 13, this);
        waterEvent = new Actor3(Strings.claimAltLabel, 13, this);
        firstEntry = new Actor3(Strings.actionLabel, 10, this);
        shovelEvent = new Actor3(Strings.actionLabel, 3, 1, this);
        plantEvent = new Actor3(Strings.chooseLabel, 4, this);
        harvestEvent = new Actor3(Strings.chooseLabel, 3, 0, this);
        inspectEvent = new Actor3(Strings.actionLabel, 3, 2, this);
        cropEvent = new Actor3(Strings.cropLabel, 15, this);
        chestEvent = new Actor3(Strings.menuTitle, 16, this);
        if (this.mode == 113 || this.mode == 114) {
            // In modes 113 and 114 the shovel entry carries value 3, so action 3 shows the plain
            // question text instead of the value 1 text.
            shovelEvent = new Actor3(Strings.actionLabel, 3, 3, this);
        }

        this.refresh();
    }


    /**
     * Dispatches on the action code of the Actor3 that fired; value is the extra number that
     * Actor3 was built with. Actions 3 and 4 only open dialogs. Their confirm buttons carry action
     * 5 and the amount options carry action 14, and those are the actions that send the request.
     * In modes 116 and 118 both actions show a plain prompt built from the item's label.
     */
    public final void onPointerPressed(int action, int value) {
        ObjectList options;
        switch(action) {
        case 3:
            if (this.selected != null) {
                if (this.mode != 116 && this.mode != 118) {
                    if (value == 1) {
                        // The owned line shows hits with seedUnit, switches to slot with fertUnit
                        // when hits is 0, and is dropped when both are 0 or below. For example,
                        // hits 0 and slot 7 gives ownedPrefix, 7 and fertUnit.
                        String owned = new StringBuffer().append(Strings.ownedPrefix).append(" ").append(this.selected.hits).append(" ").append(Strings.seedUnit).append(".").toString();
                        if (this.selected.hits == 0) {
                            owned = new StringBuffer().append(Strings.ownedPrefix).append(" ").append(this.selected.slot).append(" ").append(Strings.fertUnit).append(".").toString();
                        }

                        if (this.selected.hits <= 0 && this.selected.slot <= 0) {
                            owned = "";
                        }

                        GameState.showConfirm(new StringBuffer().append(Strings.confirmPrefix).append(this.selected.name).append("?\n").append(owned).toString(), new Actor3(Strings.chooseLabel, 5, 1, this), true);
                        return;
                    }

                    // The owned slot count is appended only when slot is non-zero.
                    if (value == 2) {
                        if (this.selected.slot == 0) {
                            GameState.showConfirm(new StringBuffer().append(Strings.askPrefix).append(this.selected.name).append(Strings.askSuffix).toString(), new Actor3(Strings.actionLabel, 5, 1, this), true);
                            return;
                        }

                        GameState.showConfirm(new StringBuffer().append(Strings.askPrefix).append(this.selected.name).append(Strings.askSuffix).append(" ").append(Strings.ownedPrefix).append(" ").append(this.selected.slot).append(" ").append(Strings.fertUnit).append(".").toString(), new Actor3(Strings.actionLabel, 5, 1, this), true);
                        return;
                    }

                    if (value == 3) {
                        GameState.showConfirm(new StringBuffer().append(Strings.askPrefix).append(this.selected.name).append("?").toString(), new Actor3(Strings.actionLabel, 5, 1, this), true);
                        return;
                    }

                    // Any value other than 1, 2 or 3 asks to confirm a quantity of one.
                    GameState.showConfirm(new StringBuffer().append(Strings.confirmPrefix).append("1 ").append(this.selected.name).append("?").toString(), new Actor3(Strings.chooseLabel, 5, 1, this), true);
                    return;
                }

                GameState.showConfirm(new StringBuffer().append(Strings.askPrefix).append(this.selected.label).append(".").toString(), new Actor3(Strings.okLabel, 5, 1, this), true);
                return;
            }

            return;
        case 4:
            if (this.selected != null) {
                if (this.mode != 116 && this.mode != 118) {
                    options = new ObjectList();
                    String priceText;
                    // The price uses hits when it is positive and slot otherwise; for example,
                    // hits 3 gives "(3 seedUnit / 1 perUnitLabel)".
                    if (this.selected.hits > 0) {
                        priceText = new StringBuffer().append("(").append(this.selected.hits).append(" ").append(Strings.seedUnit).append(" / 1 ").append(Strings.perUnitLabel).append(")").toString();
                    } else {
                        priceText = new StringBuffer().append("(").append(this.selected.slot).append(" ").append(Strings.fertUnit).append(" / 1 ").append(Strings.perUnitLabel).append(")").toString();
                    }

                    for(int index = 0; index < this.amounts.length; ++index) {
                        Actor3 amountOption = new Actor3(new StringBuffer().append("x").append(this.amounts[index]).toString(), 14, this.amounts[index], this);
                        if (GameState.compact) {
                            amountOption.stacks = 3;
                        }

                        options.add(amountOption);
                    }

                    GameState.showOptions(new StringBuffer().append(Strings.confirmMessage).append("\n").append(priceText).toString(), options, this.selected.name);
                } else {
                    GameState.showConfirm(new StringBuffer().append(Strings.askPrefix).append(this.selected.label).append(".").toString(), new Actor3(Strings.okLabel, 5, 1, this), true);
                }
            }
            break;
        case 5:
            if (this.selected != null) {
                // Sends a fixed quantity of 1 for the current mode and the selected item.
                NetworkSender.instance().sendFarmAction(this.mode, this.selected.spriteId, (short)1, this.selected.category);
                GameState.showMessage(Strings.doneMessage, true);
            }
            break;
        case 6:
            if (this.selected != null) {
                int amount;

                try {
                    // Reads the amount from the shared text input. Negative values and unparsable
                    // text both become 1, while 0 is kept.
                    if ((amount = Integer.parseInt(Main.input.getText())) < 0) {
                        amount = 1;
                    }
                } catch (Exception e) {
                    amount = 1;
                }

                // The dialog is closed and the notice shown before the request is sent.
                GameState.closeDialog();
                GameState.showNotice(Strings.doneMessage);
                NetworkSender.instance().sendFarmAction(this.mode, this.selected.spriteId, (short)amount, this.selected.category);
            }
            break;
        case 10:
            if ((options = this.buildItems()) != null) {
                GameState.listMenu.openList(options, 2, Strings.menuTitle);
            }
            break;
        case 11:
            NetworkSender.instance().setFlag((byte)1);
            break;
        case 12:
            NetworkSender.instance().setFlag((byte)0);
            break;
        case 13:
            if (this.selected != null) {
                NetworkSender.instance().sendClaim(this.selected.spriteId, this.selected.category);
                GameState.showNotice(Strings.doneMessage);
            }
            break;
        case 14:
            // cooldown throttles repeated picks: a send sets it to 5, and picks are ignored until
            // it drops to 0 or below.
            if (this.cooldown <= 0) {
                NetworkSender.instance().sendFarmAction(this.mode, this.selected.spriteId, (short)value, this.selected.category);
                this.cooldown = 5;
            }
            break;
        case 15:
            // The crop request sender depends on the current screen id: 18 and 15 have their own
            // senders and all other screens use the basic one, each with code 7.
            if (GameScreen.screenId == 18) {
                NetworkSender.instance().sendCrop((byte)7, (short)0, (byte)0, (byte)0);
            } else if (GameScreen.screenId == 15) {
                NetworkSender.instance().sendCropAlt((byte)7, (short)0, (byte)0, (byte)0);
            } else {
                NetworkSender.instance().sendCropBasic((byte)7, (short)0, (byte)0);
            }
            break;
        case 16:
            // Each chest option carries action 17 with its request code as value, which case 17
            // forwards to sendCropBasic.
            ObjectList chestOptions = new ObjectList();
            Actor3 option = new Actor3(Strings.optionA, 17, 9, this);
            chestOptions.add(option);
            option = new Actor3(Strings.optionB, 17, 12, this);
            chestOptions.add(option);
            option = new Actor3(Strings.optionC, 17, 10, this);
            chestOptions.add(option);
            Actor3 lastOption = new Actor3(Strings.optionD, 17, 13, this);
            chestOptions.add(lastOption);
            GameState.chestMenu.openList(chestOptions, 2, Strings.menuTitle);
            break;
        case 17:
            NetworkSender.instance().sendCropBasic((byte)value, (short)0, (byte)0);
        }

    }


    /**
     * Mode 6 offers the crop entry (action 15) and mode 111 the chest entry (action 16); other
     * modes offer none.
     */
    public final Actor3 buildEntry() {
        if (this.mode == 6) {
            return cropEvent;
        } else {
            return this.mode == 111 ? chestEvent : null;
        }
    }

    /**
     * Mode 102 draws one effect per plot, using the selected item's maxDurability for the plot at
     * its modifier index, then a final effect with arguments 0 and 100. It draws nothing when
     * plotIds is null. The sprite modes draw the preview sprite twice at y+4, the second time with
     * the extra true argument.
     */
    public final void drawOverlay(Painter painter, int x, int y) {
        if (this.mode == 102) {
            if (GameWorld.player.plotIds != null) {
                for(int plot = 0; plot < GameWorld.player.plotIds.length; ++plot) {
                    if (this.selected != null && plot == this.selected.modifier) {
                        EntityDef.drawEffect(painter, this.selected.maxDurability, this.selected.modifier, x, y, 0, 0);
                    } else {
                        EntityDef.drawEffect(painter, GameWorld.player.plotIds[plot], plot, x, y, 0, 0);
                    }
                }

                EntityDef.drawEffect(painter, (short)0, 100, x, y, 0, 0);
            }
        } else if (this.mode == 103 || this.mode == 113 || this.mode == 112 || this.mode == 105 || this.mode == 114) {
            sprite.draw(painter, x, y + 4);
            sprite.draw(painter, x, y + 4, true);
        }

    }


    public final void updateExtra() {
        if (this.mode == 103 || this.mode == 113 || this.mode == 112 || this.mode == 105 || this.mode == 114) {
            if (sprite == null) {
                return;
            }

            // blinkPhase toggles between 0 and 1 once every 100 frames.
            if (GameState.frameTick % 100 == 0) {
                if (sprite.blinkPhase == 1) {
                    sprite.blinkPhase = 0;
                } else {
                    sprite.blinkPhase = 1;
                }
            }
        }

        // sprite 772 cycles through three variants
        if (this.mode == 103 && this.spriteId == 772 && GameState.frameTick % 60 == 0) {
            // Every 60 frames the variant steps: frameCount 0, 1, 2, 3 gives 772, 773, 774, 772.
            // spriteId itself stays 772, so the test keeps passing.
            sprite.setVariant((short)(this.spriteId + this.frameCount % 3));
            sprite.offsetX = 0;
            ++this.frameCount;
        }

    }


    /**
     * Only in mode 101, the entry that matches ScrollMenu.lastSelected by category and spriteId
     * gets the track image drawn at its position.
     */
    public final void drawEntry(Painter painter, GameItem item, int x, int y) {
        if (ScrollMenu.lastSelected != null && item.category == ScrollMenu.lastSelected.category && item.spriteId == ScrollMenu.lastSelected.spriteId && this.mode == 101) {
            painter.drawImage(HudPanel.trackImage, x, y, 40);
        }

    }

    /**
     * Called from the static initializer; it must run again after clears before the sprite is
     * used.
     */
    public static void cinitclone() {
        sprite = new Actor();
    }

    /**
     * Nulls every static reference, including the sprite; instance fields are left unchanged.
     */
    public static void clears() {
        harvestEvent = null;
        plantEvent = null;
        waterEvent = null;
        fertilizeEvent = null;
        sellEvent = null;
        buyEvent = null;
        shovelEvent = null;
        inspectEvent = null;
        cropEvent = null;
        chestEvent = null;
        sprite = null;
    }

}
