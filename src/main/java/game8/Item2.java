/*
 * Item2 holds one item's display and stat data and builds its info panel: text lines and stat
 * entries are appended to the effects list as Colors nodes, and each append recomputes panelHeight
 * and overflow, while stat entries can also widen panelWidth. The drawing methods pick a sprite by
 * category from SpriteLoader and fall back to an animated coin cell when none loads, then overlay
 * stack counts, enhance badges and effect icons. Static state is created by cinitclone in the
 * static initializer and released by clears; this covers the caches, the badge renderers and the
 * level bonus table. The itemTypes table comes from loadTypes and must be filled before
 * formatStat, describeType, addEntry or the diff builders run, since they all index it.
 * buildUpgradeDiff and buildLevelDiff compare an item's stats with the player's equipped item that
 * has the same recipeId.
 */
package game8;

import java.io.DataInputStream;

public class Item2 {

	/**
	 * Only the four-argument constructor sets this; every other construction path keeps the
	 * default of 1.
	 */
	public int quantity = 1;
	public short spriteId;
	public String name;
	public String extraText;
	public String description;
	/**
	 * Starts empty so that paths which never set a name still leave a non-null label; the
	 * name-based constructors copy the name into it, with " +level" added when enhanced.
	 */
	public String label = "";

	public short[] extraIds;
	public short[] effectIds;
	public int cost;
	public int stage;
	public int value;
	public int amount;
	/**
	 * stack defaults to 1, but the id-based constructors reset it to 0. A maxStack of 0 makes
	 * drawStack show a plain total instead of a stack/max fraction.
	 */
	public short itemId = -1, stack = 1, maxStack = 0, power, slot;
	public short durability, maxDurability;
	public short attack;

	public short sellValue;
	public short defense;
	public short mana;
	public byte tier;
	public byte element;
	public byte sourceKind;
	public byte flag;
	public byte flag2;
	public byte displayMode = 0;
	public byte rarity;
	public byte code;
	public byte kind = 0;
	public byte category;
	public byte enhanceLevel = 0;
	public byte modifier;
	public int hits;
	public byte recipeId;
	public byte sortKey = 0;
	public byte bound;
	/**
	 * Only ever grows: addEntry and addPercentEntry widen it to fit their measured text.
	 * addDescriptionLines also wraps description text to this width.
	 */
	public int panelWidth = 140;
	public int panelHeight = 40;
	public short cooldown;
	public short delay = 0;
	public byte compact;
	public byte extraRows;
	public byte flagged;
	public byte subtype;
	public byte mark;
	/**
	 * The default of -1 means no ring icon; drawDecorations only draws values 0 to 2.
	 */
	public byte statusIcon = -1;
	/**
	 * Indexed by stat type id. Each entry supplies the label, the slot used as the formatValue
	 * mode, and the tier used as the default colour.
	 */
	public static Effect[] itemTypes;
	public static ObjectMap itemCache;
	/**
	 * Maps a template id string to a template Item2; the six-argument constructor reads the name
	 * from it.
	 */
	public static ObjectMap spriteCache;
	public static ObjectMap textCache;
	/**
	 * Maps a garrison id string to its name; an empty string marks a request still waiting for a
	 * reply.
	 */
	public static ObjectMap stringCache;
	public boolean selected = false;
	public boolean hovered = false;
	public boolean showCount = false;
	public boolean visible = true;
	public static Image2 slotSprite;
	public static WaveEffect badgeRenderer;

	public ObjectList effects;
	public Box timer;

	public static short[] spriteIndexA;
	public static short[] spriteIndexB;

	public boolean active = true;

	/**
	 * Number of pixels by which the panel exceeds the usable screen height, or 0 when it fits;
	 * updateHeight sets it.
	 */
	public int overflow = 0;
	private Sprite animation = null;
	/**
	 * Set after the first strip check in drawSprite, so the image is measured only once even when
	 * it turns out not to be a strip.
	 */
	private boolean animReady = false;
	private static WaveEffect enhanceBadge;
	private static WaveEffect effectBadge;
	private int lastFrame = 0;
	private int frameIndex = 0;
	/**
	 * Percent bonus for each enhance level, indexed by level; cinitclone fills 17 entries, so
	 * levels 0 to 16 are covered.
	 */
	private static int[] levelBonusTable;
	static {
		Static.regClass(51);
		// Runs at class initialisation, so the caches exist before any constructor reads
		// spriteCache.
		cinitclone();
	}

	public Item2() {
		effects = new ObjectList((byte) 0);
		timer = new Box();
	}

	public Item2(byte category, short id, short spriteIndex, int qty) {
		this.effects = new ObjectList((byte) 0);
		this.timer = new Box();
		this.category = category;
		this.itemId = id;
		this.spriteId = spriteIndex;
		this.quantity = qty;
		// Overrides the default stack of 1; with stack 0 and maxStack 0, drawCount draws nothing.
		this.stack = 0;
	}

	public Item2(byte category, short id, short spriteIndex) {
		this.effects = new ObjectList((byte) 0);
		this.timer = new Box();
		this.category = category;
		this.itemId = id;
		this.spriteId = spriteIndex;
		this.stack = 0;
	}

	public Item2(byte category, short spriteIndex, short id, String name, byte kind) {
		this.effects = new ObjectList((byte) 0);
		this.timer = new Box();
		this.category = category;
		this.spriteId = spriteIndex;
		this.itemId = id;
		this.name = name;
		this.sourceKind = kind;
		this.label = this.name;
	}

	public Item2(byte category, short spriteIndex, short id, short qty, byte subtype, byte enhanceLevel) {
		this.effects = new ObjectList((byte) 0);
		this.timer = new Box();
		this.category = category;
		this.spriteId = spriteIndex;
		this.itemId = id;
		this.stack = qty;
		this.subtype = subtype;
		this.enhanceLevel = enhanceLevel;
		// The name is the template's, kept in spriteCache under the template id (id).
		Item2 template = (Item2) spriteCache.get(String.valueOf(id));
		this.name = template != null ? template.name : "";
		if (this.enhanceLevel > 0) {
			// For example, the name "Sword" at enhance level 3 gives "Sword +3".
			this.label = this.name + " +" + this.enhanceLevel;
		} else {
			this.label = this.name;
		}
	}

	/**
	 * Empty text returns at once and adds no quantity line either. Otherwise the text is wrapped
	 * to panelWidth and each wrapped row becomes a colour-0 text line.
	 */
	public final void addDescriptionLines(String descriptionText) {
		if (descriptionText.length() == 0) {
			return;
		}
		String[] splitLines = Font.wrapFont.splitLines(descriptionText, this.panelWidth);
		for (int i = 0; i < splitLines.length; i++) {
			addTextLine(splitLines[i], (byte) 0);
		}
		// The quantity line appears when showCount is false, or when more than one is stacked;
		// with showCount true and a stack of 1 it is skipped.
		if (!this.showCount || this.stack > 1L) {
			addTextLine(Strings.quantityLabel + ": " + this.stack, (byte) 0);
		}
	}

	/**
	 * Rescales raw from the bonus of level to the bonus of base before formatting. For example,
	 * raw 145 with level 4 and base 0 gives 100.
	 */
	public static String formatStat(short type, int raw, int base, int level) {
		String prefix = itemTypes[type].label + " ";
		raw = scaleStat(raw, level, base);
		return prefix + formatValue(raw, itemTypes[type].slot);
	}

	public final void addEntry(short type, int value, byte color) {
		String text = itemTypes[type].label + " ";
		text = text + formatValue(value, itemTypes[type].slot);
		// The width is the text width plus 4, plus 12 for the flagged icon, 12 for the bound
		// marker and 16 for the enhance badge, matching what drawDecorations draws beside the
		// text.
		int textLength = Font.measureFont.stringWidth(text) + 4;
		if (this.flagged == 1) {
			textLength += 12;
		}
		if (this.bound > 0) {
			textLength += 12;
		}
		if (this.enhanceLevel > 0) {
			textLength += 16;
		}
		if (textLength > this.panelWidth) {
			this.panelWidth = textLength;
		}
		byte colorTier = itemTypes[type].tier;
		// A colour from 0 to 8 overrides the type's default tier; any other value, such as -1,
		// keeps the tier. The node receives both the chosen tier and the raw colour.
		if (color >= 0 && color <= 8) {
			colorTier = color;
		}
		this.effects.add(new Colors(type, value, colorTier, color));
		updateHeight();
	}
	
	public final void addPercentEntry(short type, int value, byte color) {
		String text = itemTypes[type].label + " ";
		// Unlike addEntry, this always formats in mode 1 (tenths with a percent sign), whatever
		// the type's slot says.
		text = text + formatValue(value, (byte) 1);
		int textLength = Font.measureFont.stringWidth(text) + 4;
		if (this.flagged == 1) {
			textLength += 12;
		}
		if (this.bound > 0) {
			textLength += 12;
		}
		if (this.enhanceLevel > 0) {
			textLength += 16;
		}
		if (textLength > this.panelWidth) {
			this.panelWidth = textLength;
		}
		byte colorTier = itemTypes[type].tier;
		if (color >= 0 && color <= 8) {
			colorTier = color;
		}
		this.effects.add(new Colors(type, value, colorTier, color));
		updateHeight();
	}
	
	public final void addTextLine(String text, byte color) {
		// Plain text lines use index 0 and mode -1; removeTextLine builds its node from the same
		// fields so that it can name the line to drop.
		this.effects.add(new Colors(0, text, color, (byte) -1));
		updateHeight();
	}

	public void addTextLineWithMode(String text, byte color, byte mode) {
		this.effects.add(new Colors(0, text, color, mode));
		updateHeight();
	}

	public final void removeTextLine(String text, byte color) {
		this.effects.removeElement(new Colors(0, text, color, (byte) -1));
		updateHeight();
	}

	private void updateHeight() {
		// The height is (lines + 1) × lineHeight, plus 22 when there are extra rows and 14 when
		// compact. For example, 4 lines at a lineHeight of 14 give 70.
		this.panelHeight = this.effects.size() + 1;
		this.panelHeight *= GameState2.lineHeight;
		if (this.extraRows > 0) {
			this.panelHeight += 22;
		}
		if (this.compact == 1) {
			this.panelHeight += 14;
		}
		// Amount by which the panel exceeds the visible screen height
		if (this.panelHeight > Colors2.height - GameState2.headerHeight * 3 / 2) {
			this.overflow = this.panelHeight - (Colors2.height - GameState2.headerHeight * 3 / 2);
		} else {
			this.overflow = 0;
		}
	}

	/**
	 * The modes work as follows: 0 is a plain integer; 1 is tenths with a comma and "%" (125 gives
	 * "12,5%"); 2 is hundredths (1234 gives "12,34%"); 10 is tenths of a second (35 gives "3,5s").
	 * Any other mode returns "".
	 */
	public static String formatValue(int value, byte mode) {
		String result = "";
		if (mode == 0) {
			result = result + value;
		} else if (mode == 1) {
			result = result + value / 10 + "," + (MathUtil.abs(value) % 10) + "%";
		} else if (mode == 2) {
			int frac = MathUtil.abs(value) % 100;
			// The explicit "-" covers values from -1 to -99: their integer part is 0 and would
			// carry no sign, so -5 becomes "-0,05%". The zero padding turns a remainder of 5 into
			// "05".
			result = result + (value < 0 && value > -100 ? "-" : "") + value / 100 + "," + (frac < 10 ? "0" : "") + frac + "%";
		} else if (mode == 10) {
			result = result + value / 10 + "," + (MathUtil.abs(value) % 10) + "s";
		}
		return result;
	}

	public final void drawSlotFrame(Graphics2 g, int x, int y, int size) {
        // slotSprite is used as a vertical strip of 32-pixel rows picked by subtype, and a row is
        // drawn only when it fits. For example, subtype 2 with size 30 needs an image at least 94
        // pixels tall.
        if (this.subtype * 32 + size <= Image2.getImageHeight(slotSprite.image)) {
        	g.drawRegion(slotSprite, 0, this.subtype * 32, size, size, 0, x, y, 3);
        }
	}

	public void drawIcon(Graphics2 g, int x, int y, int size) {
		Sprite2 item;
		// Uses the overridable getSprite. When no image is available, it draws a coin cell that
		// cycles with the global tick.
		if ((item = getSprite()) == null || item.source == null) {
			Draw.coinSprites.drawCell(GameState2.tick % Draw.coinSprites.frameCount, x, y, 0, 3, g);
		} else {
			drawSprite(g, item, x, y);
		}
		drawDecorations(g, x, y, size, 0);
	}

	private void drawStack(Graphics2 g, int x, int y, short total) {
		// A positive maxStack shows "stack/max", in the alert font while the stack is below the
		// maximum. Otherwise the given total is shown only when it is above 1.
		if (this.maxStack > 0) {
			g.drawImage(Draw.signImage, x + Colors2.anchorX / 2 - 11, y + Colors2.anchorX / 2 - 6, 3);
			Font font;
			font = Font.normalFont;
			if (this.maxStack > this.stack) {
				font = Font.alertFont;
			}
			font.drawString(g, this.stack + "/" + this.maxStack, x + Colors2.anchorX / 2 - 11, y + Colors2.anchorX / 2 - 9 - 2, 2);
		} else if (total > 1) {
			g.drawImage(Draw.signImage, x + Colors2.anchorX / 2 - 11, y + Colors2.anchorX / 2 - 6, 3);
			Font font;
			font = Font.normalFont;
			font.drawString(g, String.valueOf(total), x + Colors2.anchorX / 2 - 11, y + Colors2.anchorX / 2 - 9 - 2, 2);
		}
	}

	public void drawExtra(Graphics2 g, int x, int y) {
	}

	public final void drawCount(Graphics2 g, int x, int y) {
		drawStack(g, x, y, this.stack);
	}

	public final void drawIconSecondary(Graphics2 g, int x, int y, int size) {
		Sprite2 item;
		if ((item = getSprite()) == null || item.source == null) {
			Draw.coinSprites.drawCell(GameState2.tick % Draw.coinSprites.frameCount, x, y, 0, 3, g);
		} else {
			drawSprite(g, item, x, y);
		}
		// The same as drawIcon except that the enhance badge is drawn in mode 1.
		drawDecorations(g, x, y, size, 1);
	}

	public final void drawIconEnhanced(Graphics2 g, int x, int y, int size) {
		Sprite2 item;
		if ((item = getSprite()) == null || item.source == null) {
			Draw.coinSprites.drawCell(GameState2.tick % Draw.coinSprites.frameCount, x, y, 0, 3, g);
		} else {
			drawSprite(g, item, x, y);
		}
		// Draws only the effectBadge level bubbles; no status, flag or effect icons are drawn
		// here.
		if (this.enhanceLevel > 0) {
			effectBadge.drawBubbles(x, y, this.enhanceLevel, size - 4, g, 1);
		}
	}

	public final void drawDecorations(Graphics2 g, int x, int y, int size, int mode) {
		int index;
		if (this.statusIcon >= 0 && this.statusIcon <= 2) {
			Draw.ringSprites.drawCell(this.statusIcon, x - size / 2 + 2, y + size / 2 - 9, 0, 0, g);
		}
		if (this.flagged == 1) {
			g.drawImage(Draw.tentImage, x + size / 2 - 1 - 8, y - size / 2 + 2, 0);
		}
			if (this.enhanceLevel > 0) {
				int badgeValue = this.enhanceLevel;
				// In display mode 1 only the last digit is shown, or 10 above 100. For example, 23
				// shows 3 and 105 shows 10.
				if (this.displayMode == 1) {
					if (this.enhanceLevel > 100) {
						badgeValue = 10;
					} else {
						badgeValue = this.enhanceLevel % 10;
					}
				}
				enhanceBadge.drawBubbles(x, y, badgeValue, size - 4, g, mode);
			}
		if (this.effectIds == null) {
			return;
		}
		for (int i = 0; i < this.effectIds.length; i++) {
			// The default icon is (id - 44) / 6, so 56 maps to 2. Ids 324–326 cycle through 0–5
			// every five ticks, 241–270 map to 0–5 in groups of five (255 gives 2), and 362–373
			// and 647–682 use 6.
			index = (this.effectIds[i] - 44) / 6;
			if (this.effectIds[i] >= 324 && this.effectIds[i] <= 326) {
				index = GameState2.tick / 5 % 6;
			} else if (this.effectIds[i] >= 241 && this.effectIds[i] <= 270) {
				index = (this.effectIds[i] - 241) / 5;
			} else if ((this.effectIds[i] >= 368 && this.effectIds[i] <= 373) || (this.effectIds[i] >= 362 && this.effectIds[i] <= 367) || (this.effectIds[i] >= 647 && this.effectIds[i] <= 682)) {
				index = 6;
			}
			// Icons alternate between the top-left and bottom-right corners
			int xx = x - size / 2 + 5 + i / 2 * 9;
			int yy = y - size / 2 + 5;
			if (i % 2 == 1) {
				xx = x + size / 2 - 5 - i / 2 * 9;
				yy = y + size / 2 - 5;
			}
			// The index is bounded by the dialogSprites frame count even when it draws from
			// emoteSprites. Each icon has two cells, index*2 and index*2+1, which alternate every
			// five ticks.
			if (index >= 0 && index < Draw.dialogSprites.frameCount) {
				if ((this.effectIds[i] >= 241 && this.effectIds[i] <= 270) || (this.effectIds[i] >= 368 && this.effectIds[i] <= 373) || (this.effectIds[i] >= 647 && this.effectIds[i] <= 682)) {
					Draw.emoteSprites.drawCell(index * 2 + (GameState2.tick / 5) % 2, xx, yy, 0, 3, g);
				} else {
					Draw.dialogSprites.drawCell(index * 2 + (GameState2.tick / 5) % 2, xx, yy, 0, 3, g);
				}
			}
		}
	}

	/**
	 * The category picks an icon table and its base id. Categories not listed here return null,
	 * and the callers then draw the coin fallback.
	 */
	public final Sprite2 resolveSprite() {

		Sprite2 item = null;

		if (this.category == 3) {
			item = SpriteLoader.loadSprite(this.itemId, SpriteLoader.icons3000, (short) 3000);
		}
		if (this.category == 7) {
			item = SpriteLoader.loadSprite(this.itemId, SpriteLoader.icons6500, (short) 6500);
		}
		if (this.category == 4) {
			item = SpriteLoader.loadSprite(this.itemId, SpriteLoader.icons2000, (short) 2000);
		}

		if (this.category == 100) {
			item = SpriteLoader.loadSprite(this.itemId, SpriteLoader.icons9000, (short) 9000);
		}
		if (this.category == 104) {
			item = SpriteLoader.loadSprite(this.itemId, SpriteLoader.icons4000, (short) 4000);
		}
		if (this.category == 105) {
			item = SpriteLoader.loadSprite(this.itemId, SpriteLoader.icons20000, (short) 20000);
		}
		if (this.category == 110) {
			item = SpriteLoader.loadSprite(this.itemId, SpriteLoader.icons23000, (short) 23000);
		}
		return item;
	}

	public final void drawWithTotal(Graphics2 g, int x, int y, int size, byte mode, short total) {
		drawItemFull(g, x, y, size, 0, mode, total);
	}

	public final void drawWithStack(Graphics2 g, int x, int y, int size, byte mode) {
		drawItemFull(g, x, y, size, 0, mode, this.stack);
	}

	/**
	 * The fifth parameter is ignored. Category 3 shows "Lv." with the enhance level in place of a
	 * count.
	 */
	private void drawItemFull(Graphics2 g, int x, int y, int size, int unused, byte mode, short total) {
		Sprite2 item;
		if ((item = resolveSprite()) == null || item.source == null) {
			Draw.coinSprites.drawCell(GameState2.tick % Draw.coinSprites.frameCount, x, y, 0, 3, g);
		} else {
			drawSprite(g, item, x, y);
		}
		if (this.category == 3) {
			Draw.fontByStyle(mode).drawString(g, "Lv." + this.enhanceLevel, x + Colors2.anchorX / 2 - 2, y + Colors2.anchorX / 2 - 9 - 2, 1);
		} else {
			drawStack(g, x, y, total);
		}
		drawDecorations(g, x, y, size, 0);
	}

	public final void drawSprite(Graphics2 g, Sprite2 item, int x, int y) {
		// Item ids 210–239 and 319–324 are always drawn as a still image and skip strip detection.
		if (this.itemId >= 210 && this.itemId <= 239 || this.itemId >= 319 && this.itemId <= 324) {
			g.drawImage(item.source, x, y, 3);
		} else {
			// Images at least twice as tall as wide are treated as vertical animation strips
			if (!this.animReady && item != null && item.source != null) {
				int width = Image2.getImageWidth(item.source.image);
				int height = Image2.getImageHeight(item.source.image);
				// For example, a 32×96 image becomes a strip of 32×32 frames, while a 32×48 image
				// is drawn whole.
				if (height / 2 >= width) {
					this.animation = new Sprite(item.source, width, width);
				}
				this.animReady = true;
			}
			if (this.animation != null) {
				byte delay;
				// The last frame is held until more than 15 ticks pass, and every other frame
				// until more than 3 pass. The absolute difference also lets the animation advance
				// after the tick count goes backwards.
				if (this.frameIndex >= this.animation.frameCount - 1) {
					delay = 15;
				} else {
					delay = 3;
				}
				if (MathUtil.abs(GameState2.tick - this.lastFrame) > delay) {
					++this.frameIndex;
					if (this.frameIndex >= this.animation.frameCount) {
						this.frameIndex = 0;
					}
					this.lastFrame = GameState2.tick;
				}
				int col = 0;
				if (this.frameIndex > this.animation.frameCount - 1) {
					col = 0;
				} else {
					col = this.frameIndex;
				}
				this.animation.drawCell(col, x, y, 0, 3, g);
				return;
			}
			g.drawImage(item.source, x, y, 3);
		}
	}

	public void drawDefault(Graphics2 g, int x, int y, int size, int index) {
		drawWithStack(g, x, y, size, (byte) 5);
	}

	public Sprite2 getSprite() {
		return resolveSprite();
	}

	public static void removeByCategory(byte category, ObjectList list) {
		// After a removal, i is stepped back so that the element which shifted into slot i is
		// checked too.
		for (int i = 0; i < list.size(); i++) {
			Item2 item;
			if ((item = (Item2) list.get(i)).category == category) {
				list.remove(item);
				--i;
			}
		}
	}

	/**
	 * Returns the first item whose category and spriteId both match, or null when none does.
	 */
	public static Item2 findByCategory(byte category, short spriteId, ObjectList list) {
		for (int i = 0; i < list.size(); i++) {
			Item2 item;
			if ((item = (Item2) list.get(i)).category == category && item.spriteId == spriteId) {
				return item;
			}
		}
		return null;
	}

	public void onAction() {
	}

	public ObjectList getOptions(byte unused) {
		// Only category 110 has options: subtype 1 gets the alternate menu option and every other
		// subtype gets the default.
		if (this.category == 110) {
			ObjectList options = new ObjectList();
			if (this.subtype == 1) {
				options.add(GameState2.menu.alternateOption);
			} else {
				options.add(GameState2.menu.defaultOption);
			}
			return options;
		}
		return null;
	}

	public ObjectList getAltOptions(byte unused) {
		ObjectList options;
		(options = new ObjectList()).add(EffectIds.plantEvent);
		return options;
	}

	public ObjectList getSubItems() {
		return null;
	}

	public ObjectList getExtraItems() {
		return null;
	}

	public ObjectList getDrops() {
		return null;
	}

	public static ObjectList loadPlayerItems() {
		ObjectList items = new ObjectList();
		// The list holds the current trade offer while a trade screen is open, and is empty
		// otherwise.
		if (TradeScreen.current != null) {
			items.add(TradeScreen.current.offer);
		}
		return items;
	}

	public static String describeType(Effect effectNode) {
		// Returns the text "null" for a null node or for a type id beyond the loaded table.
		return effectNode == null || effectNode.typeId >= itemTypes.length ? "null" : (itemTypes[effectNode.typeId].label + " " + formatValue(effectNode.value, itemTypes[effectNode.typeId].slot));
	}
	
	public static void loadTypes(DataInputStream reader, boolean shouldClose) {
		// With no stream, it asks the network for resource 2 and returns; the table is loaded
		// later, once data arrives.
		if (reader == null) {
			NetworkSender.getInstance().requestResource((byte) 2);
			return;
		}
		try {
			short count = reader.readShort();
			itemTypes = new Effect[count];
			for (int i = 0; i < count; i++) {
				String label = reader.readUTF();
				itemTypes[i] = new Effect(label, reader.readByte(), reader.readByte());
			}
			// Only in this mode does a trailing version short follow the entries; it is stored and
			// saved under "VerdataAttri".
			if (shouldClose) {
				NetworkSender.attrVersion = reader.readShort();
				ItemPanel.saveVersion(NetworkSender.attrVersion, "VerdataAttri");
			}
			reader.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sorts the same list in place with two selection-sort passes. The first orders items by
	 * ascending sortKey. The second swaps into each position a later category-4 item whose
	 * spriteId is lower than the best found so far.
	 */
	public static ObjectList sortItems(ObjectList items) {
		int count = items.size();
		int i = 0;
		for (i = 0; i < count - 1; i++) {
			int least = i;
			for (int j = i + 1; j < count; j++) {
				if (((Item2) items.get(j)).sortKey < ((Item2) items.get(least)).sortKey) {
					least = j;
				}
			}
			if (least != i) {
				swapItems(items, i, least);
			}
		}
		for (i = 0; i < count - 1; i++) {
			int least = i;
			for (int j = i + 1; j < count; j++) {
				if (((Item2) items.get(j)).category == 4 && ((Item2) items.get(j)).spriteId < ((Item2) items.get(least)).spriteId) {
					least = j;
				}
			}
			if (least != i) {
				swapItems(items, i, least);
			}
		}
		return items;
	}

	private static void swapItems(ObjectList items, int a, int b) {
		Object tmp = items.get(b);
		// ObjectList.set takes the value first and the index second.
		items.set(items.get(a), b);
		items.set(tmp, a);
	}

	public static ObjectList buildUpgradeDiff(Item2 item) {
		ObjectList list = new ObjectList();
		Item2 equipped;
		// Returns null for a null item, an item bound to another character, or a non-category-3
		// item. When nothing is equipped under the item's recipeId, the empty list also becomes
		// null.
		if (item == null || (item.bound != Effects.player.charId && item.bound > 0) || item.category != 3) {
			return null;
		} else if ((equipped = (Item2) Effects.player.equipped.get("" + item.recipeId)) != null) {
			for (int i = 0; i < item.effects.size(); i++) {
				Colors NodeString = (Colors) item.effects.get(i);
				boolean found = false;
				// Only stat nodes (a non-negative index with the kindFourth subtype) are compared,
				// matched by stat index. For example, 120 against an equipped 100 in mode 0 gives
				// "+20" in colour 1; a negative difference uses colour 6.
				if (NodeString.index >= 0 && NodeString.subType == Colors.kindFourth) {
					for (int j = 0; j < equipped.effects.size(); j++) {
						Colors s2 = (Colors) equipped.effects.get(j);
						if (NodeString.index == s2.index) {
							found = true;
							int diff = NodeString.value - s2.value;
							byte color = (byte) 6;
							String diffStr = formatValue(diff, itemTypes[NodeString.index].slot);
							if (diff >= 0) {
								diffStr = "+" + formatValue(diff, itemTypes[NodeString.index].slot);
								color = (byte) 1;
							}
							list.add(new Colors(diff, diffStr, color, (byte) -1));
							break;
						}
					}
				}
				if (!found) {
					// A blank placeholder keeps one row for each of the item's effects, so the
					// diff rows line up with the panel lines.
					list.add(new Colors(0, "", (byte) 0, (byte) -1));
				}
			}
		}
		if (list.size() == 0) {
			list = null;
		}
		return list;
	}
	
	public static ObjectList buildLevelDiff(Item2 item, int newLevel) {
		ObjectList list = new ObjectList();
		Item2 equipped;
		if (item == null || (item.bound != Effects.player.charId && item.bound > 0)) {
			return null;
		} else if ((equipped = (Item2) Effects.player.equipped.get("" + item.recipeId)) != null) {
			for (int i = 0; i < item.effects.size(); i++) {
				Colors NodeString = (Colors) item.effects.get(i);
				boolean found = false;
				if (NodeString.index >= 0 && NodeString.subType == Colors.kindFourth) {
					for (int j = 0; j < equipped.effects.size(); j++) {
						Colors s2 = (Colors) equipped.effects.get(j);
						if (NodeString.index == s2.index) {
							found = true;
							// Unlike buildUpgradeDiff, this has no category check, and the item's
							// value is first rescaled from its own enhance level to newLevel
							// before the equipped value is subtracted.
							int diff = scaleStat(NodeString.value, item.enhanceLevel, newLevel) - s2.value;
							byte color = (byte) 6;
							String diffStr = formatValue(diff, itemTypes[NodeString.index].slot);
							if (diff >= 0) {
								diffStr = "+" + formatValue(diff, itemTypes[NodeString.index].slot);
								color = (byte) 1;
							}
							list.add(new Colors(diff, diffStr, color, (byte) -1));
							break;
						}
					}
				}
				if (!found) {
					list.add(new Colors(0, "", (byte) 0, (byte) -1));
				}
			}
		}
		if (list.size() == 0) {
			list = null;
		}
		return list;
	}
	
	// Removes the bonus of one enhance level from a stat and applies the bonus of another
	private static int scaleStat(int raw, int fromLevel, int toLevel) {
		if (toLevel == fromLevel) {
			return raw;
		}
		int base = raw * 100 / (levelBonusTable[fromLevel] + 100);
		return base + base * levelBonusTable[toLevel] / 100;
	}       

	public boolean isConsumable() {
		return false;
	}

	public void setState(int stage) {
		this.stage = stage;
		// The timer is set to stage seconds, so stage doubles as a duration.
		this.timer.setSeconds(stage);
	}

	public static String getNameFor(Garrison garrison) {
		String cached;
		// On the first request for an id, "" is cached and message 96 is sent. While the name
		// stays empty, each call appends the garrison to Garrison.all and returns "".
		if ((cached = (String) stringCache.get("" + garrison.id)) == null) {
			stringCache.put("" + garrison.id, "");
			NetworkSender.getInstance().sendRequest((byte) 96, (short) garrison.id);
			cached = "";
		}
		if (cached.equals("")) {
			Garrison.all.add(garrison);
		}
		return cached;
	}

	public final boolean loadDescription(short recipe) {
		// An existing description is used as it is. Otherwise the recipe's text is looked up, and
		// a first miss caches "" and sends one request.
		if (this.description == null || this.description.length() == 0) {
			this.sellValue = recipe;
			recipe = this.sellValue;
			String s;
			if ((s = (String) ClanIconCache.descriptions.get(String.valueOf(recipe))) == null) {
				ClanIconCache.descriptions.put(String.valueOf(recipe), "");
				NetworkSender.getInstance().requestDescription(recipe);
				s = "";
			}
			// While the text is still empty, it returns false and adds no lines, so callers can
			// retry once the reply fills the cache.
			if ((this.description = s).length() == 0) {
				return false;
			}
		}
		addDescriptionLines(this.description);
		return true;
	}
	
	public static void cinitclone() {
		itemCache = new ObjectMap();
		spriteCache = new ObjectMap();
		textCache = new ObjectMap();
		stringCache = new ObjectMap();
		enhanceBadge = new WaveEffect();
		badgeRenderer = new WaveEffect();
		effectBadge = new WaveEffect();
		// Levels 10 to 16 all share the 150% bonus.
		levelBonusTable = new int[] { 0, 10, 20, 30, 45, 60, 75, 90, 110, 130, 150, 150, 150, 150, 150, 150, 150 };
	}

	public static void clears() {
		// Nulls all shared static state. After this, the six-argument constructor and any code
		// that uses itemTypes or levelBonusTable fail until cinitclone and loadTypes run again.
		itemTypes = null;
		itemCache = null;
		spriteCache = null;
		textCache = null;
		stringCache = null;
		slotSprite = null;
		enhanceBadge = null;
		badgeRenderer = null;
		effectBadge = null;
		spriteIndexA = null;
		spriteIndexB = null;
		levelBonusTable = null;
	}
	

}
