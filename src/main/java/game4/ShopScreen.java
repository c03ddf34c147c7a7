/*
 * Shows a two-tab shop screen: an effects tab that lists the local player's summed effect values,
 * and an upgrades tab where points held in GameData.delay are spent to raise each
 * GameData.particles entry, up to a cap of 80. open() sizes both scroll areas from the current
 * data and sets rowHeight, so it must run before rendering or touch input. Each frame, reset()
 * advances scrolling, the flash counter and the slide between tabs. handleSoftKeys and
 * handleTouchButtons change selection, state and the slide target that renderHudFrame reads.
 * Upgrade requests leave through handleAction, either directly or through a choice dialog whose
 * buttons carry action 2 and an amount.
 */
package game4;

public final class ShopScreen extends Colors2
{

    static
    {
        // Registers this class under id 31, then turns the upgrade rows on through cinitclone.
        Static.regClass(31);
        cinitclone();
    }

    /**
     * Builds a placeholder ScrollBar that open() later replaces with one sized to the data.
     */
    public ShopScreen(String str)
    {
        label = str;
        initButtons();
        itemScroll = new ScrollBar();
        kind = 2;
    }

    public final void open()
    {
        // Scroll range for the effects tab is the content height minus the view, plus top and
        // bottom padding. With 10 effects, lineHeight 20, innerHeight 150 and fadeSpeed 10 this
        // gives 200 - 150 + 20 = 70.
        int l = (Effects.localPlayer.effectTypes.size() * GameState2.lineHeight - innerHeight) + (fadeSpeed << 1);
        itemScroll = new ScrollBar(centerX, centerY, innerWidth, innerHeight, l, true);
        itemBar.setBounds(centerX + innerWidth + fadeSpeed, centerY + fadeSpeed / 2, innerHeight - (fadeSpeed << 1), -7967666);
        // Restores the position the user last scrolled the effects list to, so it survives
        // reopening.
        itemScroll.position = itemScroll.target = savedScroll;
        // rowHeight must be set before the next line, which uses it to size the upgrades scroll
        // range.
        rowHeight = (GameState2.lineHeight << 2);
        // Adds 1.5 lineHeight for the points header drawn above the first upgrade row.
        int i = (GameData.particles.length * rowHeight - innerHeight) + (fadeSpeed << 1) + (GameState2.lineHeight * 3) / 2;
        detailScroll = new ScrollBar(centerX, centerY, innerWidth, innerHeight, i, true);
        detailBar.setBounds(centerX + innerWidth + fadeSpeed, centerY + fadeSpeed / 2, innerHeight - (fadeSpeed << 1), -7967666);
    }

    /**
     * Action 0 starts an upgrade of row state, action 1 reads an amount typed into the active
     * dialog, and action 2 sends the amount k carried by a choice button.
     */
    public final void handleAction(int i, int k)
    {
        switch (i)
        {
        case 0:
            if (state < 0 || state >= GameData.particles.length)
            {
                return;
            }
            // Rows already at 80 cannot be raised further.
            if (GameData.particles[state].itemId >= 80)
            {
                return;
            }
            // With one point the upgrade is sent directly with no choice dialog; with zero points
            // a message is shown instead.
            if (GameData.delay <= 1)
            {
                if (GameData.delay == 1)
                {
                    Network.getInstance().sendUpgrade((byte)state, (short)1);
                } else
                {
                    GameState2.showMessage(Strings.noPointsMessage);
                }
                return;
            }
            // Each offered amount is capped by the points left and by the room below 80. With 5
            // points and itemId 75, amounts 1, 2 and 10 become +1, +2 and +5, and the loop stops
            // at 10 because 10 >= 5.
            ObjectList arraystack = new ObjectList();
            // Holds the last amount added; starting at 0 never matches a real amount, because l is
            // at least 1 once the early returns have passed.
            int j = 0;
            for (k = 0; k < amounts.length; k++)
            {
                int l;
                if ((l = amounts[k]) > GameData.delay)
                {
                    l = GameData.delay;
                }
                if (l > 80 - GameData.particles[state].itemId)
                {
                    l = 80 - GameData.particles[state].itemId;
                }
                RectButton guibutton = new RectButton((new StringBuilder()).append("+").append(l).toString(), 2, l, this);
                if (GameState2.smallScreen)
                {
                    guibutton.shrinkLevel = 3;
                }
                // skip amounts that were capped to the same value as the previous one
                if (j != l)
                {
                    j = l;
                    arraystack.add(guibutton);
                }
                // Larger amounts would only be capped to the same value again, so the list ends at
                // the first amount that reaches the points total. With 2 points the buttons are +1
                // and +2.
                if (amounts[k] >= GameData.delay)
                {
                    break;
                }
            }

            GameState2.showChoice((new StringBuilder()).append(Strings.upgradePrompt).append(Strings.statNames[state]).append("?").toString(), arraystack, Strings.upgradesTab);
            break;

        case 1:
            try
            {
                // A negative or unparsable entry falls back to an upgrade of 1.
                k = Integer.parseInt(((Dialog)GameState2.activeDialog).okButton.getText());
                if (k < 0)
                {
                    k = 1;
                }
            }
            catch (Exception _ex)
            {
                k = 1;
            }
            Network.getInstance().sendUpgrade((byte)state, (short)k);
            GameState2.closeDialog();
            return;

        case 2:
            Network.getInstance().sendUpgrade((byte)state, (short)k);
            GameState2.closeDialog();
            return;
        }
    }

    /**
     * Places the back button at the bottom centre. In the upgrades tab with key navigation it also
     * becomes the focused and default button. Switching to the effects tab clears both, and the
     * upgrades tab without key navigation leaves them unchanged.
     */
    private void initButtons()
    {
        backButton = new RectButton(Strings.backLabel, 0, this);
        backButton.setPlacement(Screen2.centerX, Screen2.screenHeight - RectButton.compactWidth / 2, null, backButton.label);
        if (selection == 1)
        {
            if (GameState2.isKeyNavigation())
            {
                focusButton = backButton;
                defaultButton = focusButton;
                return;
            }
        } else
        {
            focusButton = null;
            defaultButton = null;
        }
    }

    /**
     * Draws the tab header, then clips to the inner card and draws whichever tab is active. Both
     * panes share one coordinate space: the upgrade pane starts at x = innerWidth, so slideOffset
     * 0 shows effects and slideOffset innerWidth shows upgrades.
     */
    public final void renderHudFrame(Graphics2 graphics2)
    {
        // Tab icon frame: 0 when the screen is not selected, 1 for the effects tab, 2 for the
        // upgrades tab.
        byte tabFrame = 0;
        graphics2.setColor(-2573687);
        if (BaseScreen.isSelected())
        {
            if (selection == 1)
            {
                graphics2.fillRoundRect((originX + 22 + (width - 22) / 2) - (((width / 4) * 3) / 2), originY + 7, (width / 4) * 3 / 2, 16);
                tabFrame = 2;
                Draw.drawOutlinedText(graphics2, Strings.upgradesTab, (originX + 22 + (width - 22) / 2) + 15, originY + 9, 0, 6, 5);
                Font.tabFont.drawString(graphics2, Strings.effectsTab, (originX + 22 + (width - 22) / 2) - 15, originY + 9, 1);
            } else
            if (selection == 0)
            {
                graphics2.fillRoundRect(originX + 22 + (width - 22) / 2, originY + 7, (width / 4) * 3 / 2, 16);
                tabFrame = 1;
                Font.tabFont.drawString(graphics2, Strings.upgradesTab, (originX + 22 + (width - 22) / 2) + 15, originY + 9, 0);
                Draw.drawOutlinedText(graphics2, Strings.effectsTab, (originX + 22 + (width - 22) / 2) - 15, originY + 9, 1, 6, 5);
            }
        } else
        {
            Font.tabFont.drawString(graphics2, Strings.upgradesTab, (originX + 22 + (width - 22) / 2) + 15, originY + 9, 0);
            Font.tabFont.drawString(graphics2, Strings.effectsTab, (originX + 22 + (width - 22) / 2) - 15, originY + 9, 1);
        }
        Draw.tabIcons.drawFrame(tabFrame, originX + 22 + (width - 22) / 2, originY + 9 + 6, 0, 3, graphics2);
        // Blinks a marker while points remain unspent, showing it on 8 of every 10 ticks.
        if (GameData.delay > 0 && GameState2.tick % 10 < 8)
        {
            graphics2.drawImage(Cursor.selectedMarker, originX + 22 + (width - 22) / 2 + 9, originY + 9, 3);
        }
        GameState2.paintOverlay(graphics2);
        Draw.drawSelectableCard(graphics2, centerX, centerY, innerWidth, innerHeight - fadeSpeed, (byte)0, 4);
        graphics2.setClip(centerX - 1, centerY + 1, innerWidth + 2, (innerHeight - 1 - fadeSpeed) - 1);
        Graphics2.initRender();
        Graphics2.releaseRender();
        graphics2.translate(centerX, centerY);
        if (selection == 1)
        {
            // Shifts the view left by the slide offset and up by the scroll position, so rows can
            // be drawn at their unscrolled content coordinates.
            graphics2.translate(-slideOffset, -detailScroll.position);
            Graphics2 rowGraphics = graphics2;
            ShopScreen arena = this;
            if (GameState2.isKeyNavigation())
            {
                // outline around the selected row
                int top = fadeSpeed / 2 + (GameState2.lineHeight * 3) / 2;
                int left = innerWidth;
                Graphics2 g = graphics2;
                g.setColor(-330796);
                g.fillRect(left + fadeSpeed / 2, top + state * rowHeight, 1, rowHeight);
                g.fillRect((left + innerWidth) - fadeSpeed / 2 - 1, top + state * rowHeight, 1, rowHeight);
                g.fillRect(left + fadeSpeed / 2 + 1, (top + state * rowHeight) - 1, innerWidth - fadeSpeed - 1, 1);
                g.fillRect(left + fadeSpeed / 2 + 1, top + state * rowHeight + rowHeight, innerWidth - fadeSpeed - 1, 1);
            }
            int y = fadeSpeed;
            int x = innerWidth;

            Font.titleFont.drawString(rowGraphics, (new StringBuilder()).append(Strings.pointsLabel).append(": ").append(GameData.delay).toString(), x + fadeSpeed, y, 0);
            y += GameState2.lineHeight + GameState2.lineHeight / 2;
            // False while setItems swaps the row array or after clears(), which hides the upgrade
            // rows.
            if (showDetails)
            {
                for (int k = 0; k < GameData.particles.length; k++)
                {
                    UnitData itemcontainer = GameData.particles[k];
                    Font.rowFont.drawString(rowGraphics, (new StringBuilder()).append(itemcontainer.title).append(": ").append(itemcontainer.itemId).toString(), x + arena.fadeSpeed, y, 0);
                    if (itemcontainer.bonus > 0)
                    {
                        int textWidth = Font.rowFont.stringWidth((new StringBuilder()).append(itemcontainer.title).append(": ").append(itemcontainer.itemId).append(" ").toString());
                        Font.bonusFont.drawString(rowGraphics, (new StringBuilder()).append("+").append(itemcontainer.bonus).toString(), x + arena.fadeSpeed + textWidth, y, 0);
                    }
                    // Each entry line is drawn lineHeight - 2 below the previous one, starting one
                    // step under the title.
                    for (int line = 0; line < itemcontainer.entries.length; line++)
                    {
                        String entryText = Item2.getShopItems(itemcontainer.entries[line]);
                        Font.highlightFont.drawString(rowGraphics, entryText, x + (arena.fadeSpeed << 1), y + (GameState2.lineHeight - 2) * (line + 1), 0);
                    }

                    if (!GameState2.dialogVisible && !GameState2.popupVisible)
                    {
                        // Plus icon frame 2 means no points are left or the row has reached 80.
                        // Frame 1 flashes on the row just tapped while flashTicks counts down.
                        // Otherwise frame 0 is used.
                        byte buttonFrame = 0;
                        if (GameData.delay > 0 && GameData.particles[k].itemId < 80)
                        {
                            if (arena.flashTicks > 0 && k == arena.state)
                            {
                                buttonFrame = 1;
                            }
                        } else
                        {
                            buttonFrame = 2;
                        }
                        Draw.plusIcons.drawFrame(buttonFrame, x + arena.innerWidth - Draw.plusIcons.frameWidth / 2 - (GameState2.lineHeight * 3 - Draw.plusIcons.frameHeight / 2) / 2, y + (GameState2.lineHeight * 3) / 2 - arena.fadeSpeed / 2, 0, 3, rowGraphics);
                    }
                    y += arena.rowHeight;
                }

            }
            if (BaseScreen.isSelected())
            {
                super.renderHudFrame(rowGraphics);
                if (arena.detailScroll.range > 0)
                {
                    arena.detailBar.paint(rowGraphics);
                }
            }
        } else
        if (selection == 0)
        {
            graphics2.translate(-slideOffset, -itemScroll.position);
            drawEffectRows(graphics2);
        }
        Graphics2.flushRender();
        Graphics2.disposeRender();
    }

    /**
     * For each effect type, the value is the sum of the first matching effect in every building
     * plus the first matching bonus. With buildings giving 3 and -1 and a bonus of 2, the row
     * shows +4. Values are added only when the player has at least one building, and a zero total
     * leaves only the name shown.
     */
    private void drawEffectRows(Graphics2 graphics2)
    {
for(int i = 0; i < Effects.localPlayer.effectTypes.size(); i++)
			{
				Effect ifectype = (Effect) Effects.localPlayer.effectTypes.get(i);
				String name = Item2.describeType(ifectype);
				Font.labelFont.drawString(graphics2, name, fadeSpeed, fadeSpeed + i * GameState2.lineHeight, 0);
				if (Effects.localPlayer.buildings.size() > 0)
				{
					int rowY = fadeSpeed + i * GameState2.lineHeight;
					byte type = ifectype.type;
					int total = 0;
					// sum the matching effect from every building and from the bonus list
					for (int l = 0; l < Effects.localPlayer.buildings.size(); l++)
					{
						Building building = (Building) Effects.localPlayer.buildings
								.get(l);
						if (building.effects.size() > 0)
						{
							for (int effectIndex = 0; effectIndex < building.effects.size(); effectIndex++)
							{
								Effect ifectype2 = (Effect) building.effects.get(effectIndex);
								if (ifectype2.type == type)
								{
									total += ifectype2.amount;
									break;
								}
							}

						}
					}

					for (int bonusIndex = 0; bonusIndex < Effects.localPlayer.bonuses.size(); bonusIndex++)
					{
						Effect ifectype1 = (Effect) Effects.localPlayer.bonuses
								.get(bonusIndex);
						if (ifectype1.type != type)
						{
							continue;
						}
						total += ifectype1.amount;
						break;
					}

					// A zero total draws no value text.
					if (total == 0)
					{
						continue;
					}
					int nameWidth = Font.labelFont.stringWidth(name);
					String valueText = Item2
							.formatValue(total, Item2.itemTypes[type].format);
					// Positive totals get a leading plus and the highlight font. Negative totals
					// keep the sign from formatValue and use the negative font.
					if (total > 0)
					{
						valueText = (new StringBuilder())
								.append("+")
								.append(Item2.formatValue(total,
										Item2.itemTypes[type].format)).toString();
						Font.highlightFont.drawString(graphics2, valueText, nameWidth + (fadeSpeed << 1), rowY, 0);
					} else
					{
						Font.negativeFont.drawString(graphics2, valueText, nameWidth + (fadeSpeed << 1), rowY, 0);
					}
				}
			}

			if (BaseScreen.isSelected())
			{
				super.renderHudFrame(graphics2);
				if (itemScroll.range > 0)
				{
					itemBar.paint(graphics2);
				}
			}
    }

    /**
     * Per-frame update: moves the active tab's scroll and bar, counts the tap flash down, and
     * slides toward targetY.
     */
    public final void reset()
    {
        if (selection == 0)
        {
            itemScroll.update();
            itemBar.setScroll(itemScroll.position, itemScroll.range);
        } else
        if (selection == 1)
        {
            detailScroll.update();
            detailBar.setScroll(detailScroll.position, detailScroll.range);
        }
        if (flashTicks > 0)
        {
            flashTicks--;
        }
        // The slide speeds up by 10 each frame. From 0 toward 200 at speed 20 the offset goes 20,
        // 50, 90, 140, 200, and any overshoot is clamped to targetY.
        if (slideOffset < targetY && selection == 1)
        {
            slideOffset += slideSpeed;
            slideSpeed += 10;
            if (slideOffset > targetY)
            {
                slideOffset = targetY;
            }
        }
        if (slideOffset > targetY && selection == 0)
        {
            slideOffset -= slideSpeed;
            slideSpeed += 10;
            if (slideOffset < targetY)
            {
                slideOffset = targetY;
            }
        }
    }

    /**
     * Keys 1 and 3 scroll the effects list or move the selected upgrade row. Key 2 slides from
     * effects to upgrades. Key 0 in the effects tab deselects the screen, and in the upgrades tab
     * it slides back to effects.
     */
    public final void handleSoftKeys()
    {
        if (selection == 0)
        {
            if (GameState2.isKeyPressed(1))
            {
                GameState2.releaseKey(1);
                itemScroll.scrollTo(itemScroll.target - Colors2.anchorX);
                // Saves the scroll target so that open() can restore it.
                savedScroll = itemScroll.target;
            } else
            if (GameState2.isKeyPressed(3))
            {
                itemScroll.scrollTo(itemScroll.target + Colors2.anchorX);
                savedScroll = itemScroll.target;
                GameState2.releaseKey(3);
            } else
            if (GameState2.isKeyPressed(0))
            {
                BaseScreen.setSelected((byte)0);
                GameState2.releaseKey(0);
            } else
            if (GameState2.isKeyPressed(2))
            {
                GameState2.releaseKey(2);
                selection = 1;
                targetY = innerWidth;
                slideSpeed = 20;
                slideOffset = 0;
                initButtons();
            }
        } else
        if (selection == 1)
        {
            boolean flag = false;
            if (GameState2.isKeyPressed(1))
            {
                GameState2.releaseKey(1);
                state--;
                flag = true;
            } else
            if (GameState2.isKeyPressed(3))
            {
                GameState2.releaseKey(3);
                state++;
                flag = true;
            } else
            if (GameState2.isKeyPressed(0))
            {
                GameState2.releaseKey(0);
                targetY = 0;
                slideSpeed = 20;
                slideOffset = innerWidth;
                selection = 0;
                initButtons();
            }
            if (flag)
            {
                // Keeps state within the row indices before it is used for drawing and upgrades.
                state = Draw.clampIndex(state, GameData.particles.length - 1, true);
                if (GameState2.isKeyNavigation())
                {
                    // Scrolls so that the selected row sits near the middle. With state 2,
                    // rowHeight 80 and innerHeight 150, the target is 3 * 80 - 75 = 165.
                    detailScroll.scrollTo((state + 1) * rowHeight - innerHeight / 2);
                }
            }
        }
        super.handleSoftKeys();
        refreshFocus();
    }

    public final void handleTouchButtons()
    {
        // A tap on the tab header toggles tabs and starts a slide from the current pane. Clearing
        // pointerPressed stops the same tap from also hitting the list.
        if (GameState2.wasTapped((originX + 22 + (width - 22) / 2) - (((width / 4) * 3) / 2) - 6, originY + 7, (width / 4) * 3 - 20, 28))
        {
            GameState2.pointerPressed = false;
            if (selection == 0)
            {
                selection = 1;
                targetY = innerWidth;
                slideOffset = 0;
            } else
            if (selection == 1)
            {
                selection = 0;
                targetY = 0;
                slideOffset = innerWidth;
            }
            slideSpeed = 20;
            initButtons();
        }
        if (selection == 0)
        {
            itemScroll.handlePointer();
        } else
        if (selection == 1)
        {
            detailScroll.handlePointer();
            if (GameState2.pointerPressed && GameState2.isPointerInside(centerX, centerY, innerWidth, innerHeight))
            {
                int i;
                // Maps the tap to a row by subtracting the card top, padding and header, then
                // adding the scroll. With centerY 40, fadeSpeed 10, lineHeight 20, rowHeight 80,
                // pointerY 250 and scroll 0, this gives (250 - 80) / 80 = row 2. This needs open()
                // to have set rowHeight.
                if ((i = ((GameState2.pointerY - (centerY + fadeSpeed + (GameState2.lineHeight * 3) / 2)) + detailScroll.position) / rowHeight) >= 0 && i < GameData.particles.length)
                {
                    state = i;
                    // Starts the five-frame flash of this row's plus icon, which reset() counts
                    // down.
                    flashTicks = 5;
                    if (GameData.delay > 0)
                    {
                        // When points are available, activates the button that initButtons created
                        // with id 0.
                        backButton.activate();
                    }
                }
                GameState2.pointerPressed = false;
            }
        }
        super.handleTouchButtons();
    }

    // the list is hidden while the array is being replaced
    public static void setItems(UnitData aitemcontainer[])
    {
        showDetails = false;
        GameData.particles = aitemcontainer;
        showDetails = true;
    }

    /**
     * Effects tab scroll target, kept between open() calls.
     */
    private int savedScroll=0;
    private ScrollBar itemScroll;
    private ScrollBar detailScroll;
    private RectButton backButton;
    private Bar itemBar = new Bar();
    private Bar detailBar = new Bar();
    /**
     * Slide destination: innerWidth shows the upgrades pane and 0 shows the effects pane.
     */
    private int targetY;
    private int slideOffset;
    private int slideSpeed=20;
    private int rowHeight;
    /**
     * Frames left of the plus-icon flash on the tapped row.
     */
    private int flashTicks;
    /**
     * Upgrade amounts offered in the choice dialog, in increasing order, which the early break in
     * handleAction relies on.
     */
    private int amounts[]= {
        1, 2, 10
    };
    /**
     * Static, so it is shared by all instances and controlled by setItems, cinitclone and clears.
     */
    private static boolean showDetails ;

    @Override
    public final void onPause() {
        if (selection == 0) {
            selection = 1;
        } else {
            selection = 0;
        }

        targetY = innerWidth;
        slideSpeed = 20;
        slideOffset = 0;
        initButtons();
    }

    public static void cinitclone() {
        showDetails = true;
    }

    public static void clears() {
        showDetails = false;
    }
    
}
