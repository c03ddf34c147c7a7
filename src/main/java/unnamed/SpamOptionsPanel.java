/*
 * Presents seven on/off options held in a static selections array, shared by every instance and
 * read by the static isUnlocked check. open resets the options and builds the toggle button. Keys
 * move a focus row and key 5 toggles it, while a tap toggles the row under the pointer, reports
 * its key through setStatus and moves the focus there. saveSpamState stores only the last option,
 * as one byte.
 */
package unnamed;

public final class SpamOptionsPanel extends Animations {

    private int rowHeight;

 public void open()
 {
  	// Every open resets the options: index 0 is turned off and all the rest on.
  	selections = new int[7];
	for (int i = 0; i < selections.length; i++)
	{
		if (i != 0) {
			selections[i] = 1;
		}
 	}
	baseWidth = (boxWidth = 180);
	rowHeight = 24;
	titleHeight = 26;
	// With boxWidth 180, this check leaves titleHeight at 20.
	if (boxWidth < 210) {
		titleHeight = 20;
	}
	boxHeight = 190;
	boxX = GameCanvas.centerX - boxWidth / 2;
	boxY = GameCanvas.centerY - boxHeight / 2 + 10;
	if (GameState2.hiRes) {
		highlightInset = 28;
	}
	controls = new ObjectList();
	MenuButton localMenuButton;
 	// In hi-res the toggle button (code 15) sits at the box's top-right corner; otherwise
 	// positionButton places it as the right soft button.
 	if (GameState2.hiRes)
 	{
 		localMenuButton = new MenuButton(Strings.toggleLabel, 15, this);
 		localMenuButton.setPositionAndLabel(boxX + boxWidth + 3, boxY - 5, MenuPanel.primaryFont, "");
		cornerButton = localMenuButton;
 	}
 	else
 	{
  		localMenuButton = new MenuButton(Strings.toggleLabel, 15, this);
 		localMenuButton = InterfaceRenderer.positionButton(localMenuButton, 2);
  		rightButton = localMenuButton;
 	}
	controls.add(localMenuButton);
}

 public void renderHud(Graphics2 paramGraphics2)
{
 	GameState2.bindGraphics(paramGraphics2);
 	int i = boxY + rowHeight / 2;
 	int j = boxX + 15;
 	InterfaceRenderer.drawScrollBar(paramGraphics2, GameCanvas.centerX - panelWidth / 2, boxY - 7, panelWidth, boxHeight, 0);
 	paramGraphics2.setClip(GameCanvas.centerX - panelWidth / 2, 0, panelWidth, GameCanvas.height);
 	Graphics2.beginLayer();
 	int k = GameCanvas.centerX;
 	k = GameCanvas.height;
 	Graphics2.beginClip();
 	if (GameState2.hasFocus())
 	{
  		// The highlight's top works out to boxY + 5 (rowHeight 24 gives 12 - 6 - 1), the same top
  		// that handleTouch tests from, and it is widened by highlightInset on both sides.
  		int m = j + 3;
  		int n = i - rowHeight / 4 - 1;
  		int i1 = boxWidth - 36;
  		paramGraphics2.setColor(-2458);
  		m -= highlightInset;
  		paramGraphics2.fillRect(m, n + focusIndex * rowHeight, i1 + (highlightInset << 1), rowHeight);
 	}
 	int i2;
 	for (i2 = 0; i2 < Strings.spamLabels.length; i2++)
 	{
  		int i3 = j + 5;
  		Font.defaultFont.drawText(paramGraphics2, Strings.spamLabels[i2], i3 + 14, i, 0);
  		paramGraphics2.drawRegion(InterfaceRenderer.uiSprite27, 0, 0, 20, 20, 0, i3, i + 6, 3);
  		// Frame 2 marks an option that is on, frame 1 one that is off.
  		if (selections[i2] == 1) {
			InterfaceRenderer.anim09.drawFrame(2, i3, i + 5, 0, 3, paramGraphics2);
		} else {
			InterfaceRenderer.anim09.drawFrame(1, i3, i + 5, 0, 3, paramGraphics2);
		}
  	i += rowHeight;
 	}
 	drawHeader(paramGraphics2);
 	Graphics2.endLayer();
 	GameState2.bindGraphics(paramGraphics2);
 	if (controls != null)
 	{
  		i2 = 0;
  		for (MenuButton localMenuButton; i2 < controls.size(); i2++)
  		{
   			localMenuButton = (MenuButton)controls.get(i2);
   			localMenuButton.drawAt(paramGraphics2, localMenuButton.x, localMenuButton.y);
  		}
	}
}

 public void handleKeys()
{
 	if (GameState2.isKeyPressed(1))
 	{
  		if (focusIndex > 0) {
			focusIndex -= 1;
		}
  		GameState2.consumeKey(1);
 	}
 	else if (GameState2.isKeyPressed(3))
 	{
  		if (focusIndex < selections.length - 1) {
			focusIndex += 1;
		}
  		GameState2.consumeKey(3);
 	}
 	else if (GameState2.keyDown[5])
 	{
  		GameState2.clearKey(5);
  		if (selections[focusIndex] == 1) selections[focusIndex] = 0; else {
			selections[focusIndex] = 1;
		}
 	}
}

 /**
  * The first row under the pointer is toggled and the press consumed, and the method returns
  * before the base handler runs.
  */
 public void handleTouch()
 {
 	int i = boxY + 5;
	int j = boxX;
	int k = 0;
	while (k < selections.length)
	{
 		if (GameState2.isPointerInRect(j + 5, i, boxWidth - 25, rowHeight))
 		{
  			if (selections[k] == 1) selections[k] = 0; else {
				selections[k] = 1;
			}
  			GameState2.pointerPressed = false;
  			setStatus(Strings.spamKeys[k]);
  			focusIndex = k;
  			return;
 		}
 		i += rowHeight;
 		k += 1;
	}
	super.handleTouch();
}

  public static void cinitclone()
  {
  	spamWarned = false;
  }

  public static void clears()
  {
  	selections = null;
  	spamWarned = false;
  }

 /**
  * Returns false before open or for an out-of-range index, true whenever option 0 is on, and false
  * when the asked option is on; right after open, option 3 gives false.
  */
 public static boolean isUnlocked(int paramInt, String paramString)
 {
 if (selections == null) {
	return false;
 	}
  	if ((paramInt < 0) || (paramInt >= selections.length)) {
		return false;
 	}
  	// the first option allows everything
  	if (selections[0] == 1) {
		return true;
 	}
 	if (selections[paramInt] == 1) {
		return false;
 	}
 	// For option 1 with the item menu ready, a name equal to one in itemList is refused. Before
 	// the menu is ready, a single request is sent, guarded by spamWarned, and the answer is true.
 	if (paramInt == 1)
 	{
 		if (ItemMenu.ready)
 		{
  			int i = 0;
  			while (i < PlayerUnit.itemList.size())
  			{
   				Contact localContact = (Contact)PlayerUnit.itemList.get(i);
   				if (localContact.name.compareTo(paramString) == 0) {
					return false;
				}
   				i++;
  			}
 		}
 		else if (!spamWarned)
  		{
  		NetworkClient.getInstance().sendRequest((byte)2, 0);
  		spamWarned = true;
  		}
  		return true;
}
return selections[paramInt] == 0;
}

 public static void saveSpamState()
{
 	if (unnamed.SpamOptionsPanel.selections != null)
 	{
  		byte[] arrayOfByte = new byte[1];
  		arrayOfByte[0] = ((byte)selections[(selections.length - 1)]);
  		RandomUtil.writeRecord("SUB_SPAM", arrayOfByte);
 	}
}

/**
 * Null until the first open and again after clears, which makes isUnlocked refuse everything.
 */
private static int[] selections = null;
public static boolean spamWarned;

static { Static.regClass(76); cinitclone(); }
}
