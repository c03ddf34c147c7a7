/*
 * Lists the entries of PlayerUnit.buffList as scrollable rows slot pixels tall, with status as the
 * focused index, or -1 when unfocused. Keys and taps move status, and selectItem loads the focused
 * entry's two texts into nameScroller and priceScroller so long texts can scroll sideways. Tapping
 * the focused row again, or the button built with code 0, opens an Animations screen for the
 * selected entry. update advances the list scroller, the divider and both text scrollers.
 */
package unnamed;

public final class ItemListPanel3 extends MenuPanel {

 private ScrollBar2 scroller;
 private Quest selectedItem;

 private ScrollBar divider;
 private int visibleRows;

 /**
  * Field initializers run before this body, so these scrollers replace the zero-width ones;
  * visibleRows adds one for a partly shown row, so innerHeight 150 with slot 32 gives 5.
  */
 public ItemListPanel3(String paramString) {
  divider = new ScrollBar();
  visibleRows = 0;
  label = paramString;
  scroller = new ScrollBar2();
  kind = 4;
  slot = 32;
  if (hiRes) {
   slot = 36;
  }
  infoButton = new MenuButton(Strings.actionLabel, 0, this);
  nameScroller = new ImageLoader(innerWidth - (timeout + 16 + 14));
  priceScroller = new ImageLoader(innerWidth - (timeout + 16 + 20));
  visibleRows = (innerHeight / slot + 1);
 }

 public void open()
{
 	// The scroll range is list height minus visible height plus three timeout margins; for
 	// example, 6 entries, slot 32, innerHeight 150 and timeout 4 give 54.
 	int i = PlayerUnit.buffList.size() * slot - innerHeight + timeout * 3;
 	scroller = new ScrollBar2(centerX, centerY, innerWidth, innerHeight, i, true);
 	divider.setBounds(centerX + innerWidth + timeout, centerY + timeout / 2, innerHeight - (timeout << 1), -7967666);
 	// With focus, the first entry is selected and its button becomes both centerButton and
 	// bottomButton; without focus, no row is focused.
 	if (GameState2.hasFocus())
 	{
  		status = 0;
  		if (PlayerUnit.buffList.size() > 0)
  		{
  		selectItem(status);
   			if (selectedItem != null) {
				centerButton = selectedItem.getButton();
			}
  		}
  		else
  		{
  		centerButton = null;
  		}
  		bottomButton = centerButton;
 	} else {
		status = -1;
	}
}

 public void renderHud(Graphics2 paramGraphics2) {
 	GameState2.bindGraphics(paramGraphics2);
 	InterfaceRenderer.drawTabPanel(paramGraphics2, centerX, centerY, innerWidth, innerHeight - timeout, (byte)0, 4);
 	Graphics2.beginLayer();
 	Graphics2.beginClip();
 	drawFrame(paramGraphics2);
 	int i = timeout << 1;
 	int j = timeout + 16;
 	// Drawing starts at row scrollOffset / slot, in list coordinates because drawFrame shifted the
 	// origin; an offset of 70 with slot 32 starts at row 2, at y 2 * timeout + 64.
 	int k = scroller.scrollOffset / slot;
 	int m = k + visibleRows;
 	i += slot * k;
 	for (; k < m; k++)
 	{
  		if ((k >= 0) && (k < PlayerUnit.buffList.size()))
  		{
   			Quest localQuest = (Quest)PlayerUnit.buffList.get(k);
   			InterfaceRenderer.anim04.drawFrame(localQuest.mode + 1, j + 6, i + slot / 4, 0, 3, paramGraphics2);
   	typ:
   	{
    			// the focused row scrolls its texts inside a clip
    			if (((nameScroller.scrolling) || (priceScroller.scrolling)) && (status == k))
    			{
    				Screen localScreen = GameState2.currentScreen;
     				// The focused row's texts scroll only in active mode with the list at its
     				// minimum offset; otherwise drawing falls through to the static texts below.
     				if ((Screen.isModeActive()) && (scroller.scrollOffset == scroller.minOffset))
     				{
      					paramGraphics2.setClip(j + 14, i - 2, nameScroller.textWidth, slot);
      					if (localQuest.mode == 0)
      					{
       					Font.nameFont.drawText(paramGraphics2, new StringBuffer().append(Strings.noneLabel).append(localQuest.type == 0 ? localQuest.getTypeName() : "").toString(), j + 14 - nameScroller.scrollOffset, i - 2, 0);
      					}
      					else
      					{
      					 Font.priceFont.drawText(paramGraphics2, new StringBuffer().append(localQuest.title).append(localQuest.getTypeName()).toString(), j + 14 - nameScroller.scrollOffset, i - 2, 0);
      					}
       					Font.countFont.drawText(paramGraphics2, localQuest.label, j + 20 - priceScroller.scrollOffset, i + GameState2.lineHeight - 2 - 2, 0);
       					drawFrame(paramGraphics2);
       					break typ;
       				}
     				}
    				if (localQuest.mode == 0) {
					Font.nameFont.drawText(paramGraphics2, new StringBuffer().append(Strings.noneLabel).append(localQuest.type == 0 ? localQuest.getTypeName() : "").toString(), j + 14, i - 2, 0);
				}
    				else {
					Font.priceFont.drawText(paramGraphics2, new StringBuffer().append(localQuest.title).append(localQuest.getTypeName()).toString(), j + 14, i - 2, 0);
				}
    				Font.countFont.drawText(paramGraphics2, localQuest.label, j + 20, i + GameState2.lineHeight - 2 - 2, 0);
   				}
   			
   			if (status == k)
   			{
   			Screen localScreen = GameState2.currentScreen;
    				if (Screen.isModeActive()) {
					paramGraphics2.drawRegion(InterfaceRenderer.uiSprite01, 0, 0, 12, 16, 4, j - GameState2.frameTick / 2 % 3, i + 4, 10);
				}
   				}
  			}
  			i += slot;
		}
		Screen localScreen = GameState2.currentScreen;
		// The base HUD and the divider appear only in active mode, and the divider only when the
		// list overflows.
		if (Screen.isModeActive()) {
			super.renderHud(paramGraphics2);
 			if (scroller.maxScroll > 0) {
				divider.draw(paramGraphics2);
 			}
		}
  	Graphics2.endClip();
 	Graphics2.endLayer();
 }

 /**
  * Clips to the list area minus its bottom margin, then moves the origin to the panel and up by
  * the scroll offset.
  */
 private void drawFrame(Graphics2 paramGraphics2)
{
 	GameState2.bindGraphics(paramGraphics2);
 	paramGraphics2.setClip(centerX - 1, centerY + 1, innerWidth + 2, innerHeight - 1 - timeout - 1);
 	paramGraphics2.translate(centerX, centerY);
 	paramGraphics2.translate(0, -scroller.scrollOffset);
}

 public void update()
{
 	scroller.step();
 	divider.setScroll(scroller.scrollOffset, scroller.maxScroll);
 	nameScroller.update();
 	ImageLoader localImageLoader;
 	// The price scroller waits 10 ticks, then moves by scrollSpeed each tick. On reaching
 	// maxScroll, or when not scrolling at all, its offset and pause are reset, so each pass starts
 	// with the pause again.
 	if ((localImageLoader = priceScroller).scrolling)
 	{
  		localImageLoader.pauseTicks += 1;
  		if (localImageLoader.pauseTicks > 10) {
			localImageLoader.scrollOffset += localImageLoader.scrollSpeed;
		}
  		if (localImageLoader.scrollOffset < localImageLoader.maxScroll) {
			return;
		}
 	}
 	localImageLoader.scrollOffset = 0;
 	localImageLoader.pauseTicks = 0;
}

 public void onPointerDown(int paramInt, int paramInt2)
{
 	// Code 0 opens the detail screen, but only when an entry is selected.
 	label71:
 	switch (paramInt)
 	{
 	case 0:
  		if (selectedItem == null) {
			break label71;
		}
  		openDetail();
 	default:
	}
}

 public void handleKeys()
{
 	boolean bool = false;
 	if (GameState2.isKeyPressed(1))
 	{
  		status -= 1;
  		GameState2.consumeKey(1);
  		bool = true;
 	}
 	else if (GameState2.isKeyPressed(3))
 	{
  		status += 1;
  		GameState2.consumeKey(3);
  		bool = true;
 	}
 	if ((GameState2.isKeyPressed(0)) || (GameState2.isKeyPressed(2)))
 	{
  		Screen localScreen = GameState2.currentScreen;
  		Screen.setCurrentMode((byte)0);
  		GameState2.consumeKey(0);
  		GameState2.consumeKey(2);
 	}
 	// After a move, the index is clamped to the list and the entry is reselected; with focus, the
 	// list is also scrolled so that entry sits mid-view.
 	if (bool)
 	{
  		status = InterfaceRenderer.clampIndex(status, PlayerUnit.buffList.size() - 1, false);
  		selectItem(status);
  		if (selectedItem != null)
  		{
   			centerButton = selectedItem.getButton();
   			bottomButton = centerButton;
  		}
  		if (GameState2.hasFocus()) {
			scroller.scrollTo((status + 1) * slot - innerHeight / 2);
		}
	}
	super.handleKeys();
}

 public void handleTouch()
{
 	int i = 0;
 	scroller.update();
 	if ((GameState2.pointerPressed) && (PlayerUnit.buffList.size() > 0) && (GameState2.isTouchInRect(centerX, centerY, innerWidth, innerHeight)))
 	{
  		// The tap position becomes a row index using the same layout as renderHud. Tapping the
  		// focused row opens its detail; tapping any other row moves the focus there.
  		i = (GameState2.pointerY - centerY + scroller.scrollOffset) / slot;
  		if ((i >= 0) && (i < PlayerUnit.buffList.size()))
  		{
   			if (i == status) {
				openDetail();
			}
   			else {
				status = i;
			}
   			selectItem(status);
   			centerButton = selectedItem.getButton();
  		}
  		GameState2.pointerPressed = false;
 	}
 	super.handleTouch();
}

 private void selectItem(int paramInt)
{
 	// The index must be valid for buffList. The name text is title plus type name, or the none
 	// label in mode 0.
 	selectedItem = ((Quest)PlayerUnit.buffList.get(paramInt));
 	if (selectedItem != null)
 	{
  		String str = new StringBuffer().append(selectedItem.title).append(selectedItem.getTypeName()).toString();
  		if (selectedItem.mode == 0) {
			str = Strings.noneLabel;
		}
  		nameScroller.setText(str, Font.defaultFont);
  		priceScroller.setText(selectedItem.label, Font.detailFont);
	}
}

 private void openDetail()
{
 	Animations localAnimations = new Animations();
 	localAnimations.show(selectedItem, false);
 	GameState2.setScreen(localAnimations);
}

 public static void cinitclone()
 {
 	pendingRefresh = false;
 }

 public static void clears()
 {
 	infoButton = null;
 	pendingRefresh = false;
 }

 private ImageLoader nameScroller = new ImageLoader(0);
 private ImageLoader priceScroller = new ImageLoader(0);
 public static MenuButton infoButton;
 public static boolean pendingRefresh;

 static { Static.regClass(79); cinitclone(); }
}
