/*
 * A scrollable list panel in which each entry is a Message whose owner supplies an amount, a
 * request amount and its own drawing. The constructor builds one row button per entry, indexed in
 * step with the entries. A row is chosen by tapping it twice, which leads to onSelect's command
 * bar, or by one kind of row button, which sends a selection request through NetworkSender.
 * renderHudFrame draws the panel over any previous one, handleTouchButtons turns pointer input
 * into hover, soft-key activation and row selection, and updateScrollClip rebuilds the scroll
 * region around the selected row.
 */
package game4;

// 항목 목록에서 하나를 골라 요청하는 패널
public final class MarketPanel extends ListMenu
{

	public static MarketPanel instance;

	/**
	 * Despite its comment, this holds the box width of the first row button; in touch mode
	 * drawItem uses it to narrow the space for the entry drawing.
	 */
	private int firstEntryId;        // 첫 번째 항목 버튼의 너비 캐시
	private Scrollbar scrollBar;
	private int buttonWidth;

	// 항목별 버튼 목록
	private ObjectList rows = new ObjectList();

	static
	{
		Static.regClass(112);
		cinitclone();
	}

	
	// 항목 목록으로 패널을 초기화
	public MarketPanel(ObjectList entries)
	{
		super((byte)0, entries, Strings.marketTitle, 200, 180);
		this.firstEntryId = 0;
		this.scrollBar = new Scrollbar();
		this.buttonWidth = 93;
		// Without touch mode the panel width is capped at 160 and the panel is re-centred on the
		// canvas.
		if (GameState.touchMode == false)
		{
			if (this.width > 160)
			{
				this.width = 160;
			}
			this.left = GameCanvas.centerX - this.width / 2;
		}
		this.bottomY = 35;
		this.rowHeight = 53;
		this.listHeight = this.height - this.bottomY - 10;
		this.widgets.clear();
		if (GameState.touchMode == false)
		{
			this.widgets.add(this.backButton);
		}
		// In touch mode the close button is moved near the top-right corner instead of being added
		// to the widgets.
		if (GameState.touchMode)
		{
			this.closeButton.setPlacement(this.left + 20 + this.width - 36, this.top + 16 + 8, MenuPanel.buttonPrimary, "");
		}
		else
		{
			this.widgets.add(this.closeButton);
		}
		this.firstButton.style = 7;
		this.firstButton.slot = -1;
		// Buttons are added in entry order, so rows.get(i) pairs with items.get(i); the owner's
		// mode picks a plain, bold or icon button.
		for (int i = 0; i < this.items.size(); i++)
		{
			Message entry = (Message)this.items.get(i);
			UiButton btn;
			if (entry.owner.mode == 0)
			{
				btn = new UiButton(Strings.rowButtonLabel, 7, i, this);
			}
			else if (entry.owner.mode == 1)
			{
				btn = new UiButton(Strings.rowButtonBoldLabel, 8, i, this);
				btn.setBoldMode();
			}
			else
			{
				btn = new UiButton(Strings.rowButtonIconLabel, 9, i, this);
				btn.setIconMode();
			}
			btn.setPlacement(this.left + 150, this.top + this.bottomY + this.rowHeight * i + 28 + 11, HudRenderer.effectAnimOp, btn.label);
			this.rows.add(btn);
			if (this.firstEntryId == 0)
			{
				this.firstEntryId = btn.boxWidth;
			}
		}
		this.registerWidgets(this.widgets);
		this.scrollBar.setBounds(this.left + this.width - 20 + this.itemPadding, this.top + this.bottomY - 1, this.listHeight - this.itemPadding, -7967666);
	}

	
	// 버튼 동작 처리 (8: 선택 항목 요청 전송)
    @Override
	public void onPointerPressed(int i, int id)
	{
		switch (i)
		{
		// Only 8 is handled here, the value the constructor gives to buttons of mode-1 entries.
		// The row index arrives as id and becomes the selection, and that entry's request amount
		// is sent cast to a short. Every action still reaches the superclass afterwards.
		case 8:
			this.selectedRow = id;
			Message entry = (Message)this.items.get(this.selectedRow);
			NetworkSender.getInstance().sendSelection((short)entry.owner.requestAmount);
			break;
		}
		super.onPointerPressed(i, id);
	}

	
	// 선택 항목 확정 명령 표시
    @Override
	public void onSelect()
	{
		// An empty list leaves the command bar as it was.
		if (this.items.size() == 0)
		{
			return;
		}
		this.selectedEntry = (Message)this.items.get(this.selectedRow);
		if (this.selectedEntry == null)
		{
			return;
		}
		ObjectList sent = new ObjectList();
		sent.add(this.firstButton);
		GameState.commandBar.setCommands(sent, 2, Strings.selectCommandTitle);
	}

	
	// 취소 명령 표시
    @Override
	public void onCancel()
	{
		ObjectList returned = new ObjectList();
		String prompt = Strings.cancelCommandTitle;
		// The command bar is always replaced, and it gets no commands in touch mode or when the
		// list is empty.
		if (this.items.size() > 0)
		{
			this.selectedEntry = (Message)this.items.get(this.selectedRow);
			if (this.selectedEntry != null && GameState.touchMode == false)
			{
				UiButton btn = (UiButton)this.rows.get(this.selectedRow);
				returned.add(btn);
			}
		}
		GameState.commandBar.setCommands(returned, 2, prompt);
	}

	
	// 패널 렌더링
    @Override
	public void renderHudFrame(ScreenGraphics g)
	{
		// The previous panel is drawn first so that this one sits on top of it; in the blank
		// screen state only that lower panel is drawn.
		if (this.previous != null)
		{
			this.previous.renderHudFrame(g);
		}
		if (GameState.screenState == GameState.blankState)
		{
			return;
		}
		GameState.resetClip(g);
		this.drawFrame(g);
		this.closeButton.drawAt(g, this.closeButton.posX, this.closeButton.posY);
		int drawX = this.left + 20;
		int drawY = this.top + this.bottomY;
		this.drawHighlight(g);
		if (this.loading)
		{
			// While loading, an animated frame of MsgDialog.sharedImage, advancing every 6 frames,
			// takes the place of the rows.
			MsgDialog.sharedImage.drawFrame(GameState.frameCount / 6 % MsgDialog.sharedImage.frameCount, this.left + this.width / 2, drawY + this.rowHeight, 0, 3, g);
		}
		else
		{
			if (this.selectedRow >= 0)
			{
				this.drawSelection(g, drawX, drawY - 1, this.width - 40);
			}
			for (int i = 0; i < this.items.size(); i++)
			{
				// A row is drawn only if it lies within one row height of the scrolled list area.
				// drawY still advances for skipped rows, so later rows stay aligned.
				if (drawY - this.scrollClip.offset + this.rowHeight >= this.bottomY + this.top && drawY - this.scrollClip.offset - this.rowHeight <= this.bottomY + this.listHeight + this.top)
				{
					Message entry = (Message)this.items.get(i);
					this.drawItem(g, entry, drawX, drawY, i, this.width - 40);
				}
				drawY += this.rowHeight;
			}
		}
		ScreenGraphics.flushRender();
		ScreenGraphics.disposeRender();
		GameState.resetClip(g);
		if (this.scrollClip.maxOffset > 0)
		{
			this.scrollBar.paint(g);
		}
		if (this.widgets != null)
		{
			for (int i = 0; i < this.widgets.size(); i++)
			{
				UiButton widget = (UiButton)this.widgets.get(i);
				widget.drawAt(g, widget.posX, widget.posY);
			}
		}
		if (this.rightButton != null)
		{
			this.rightButton.drawAt(g, this.rightButton.posX, this.rightButton.posY);
		}
	}

	
	// 개별 항목 렌더링 (금액 표시 및 항목 그림)
	public void drawItem(ScreenGraphics g, Message entry, int drawX, int drawY, int index, int panelWidth)
	{
		if (entry == null)
		{
			return;
		}
		g.setColor(-2573687);
		g.fillRect(drawX, drawY, panelWidth, 59);
		g.setColor(-5271191);
		g.fillRect(drawX + 2, drawY + 2, panelWidth - 4, 22);
		HudRenderer.drawOutlinedText(g, new StringBuffer().append(Strings.currencyLabel).append(" :").toString(), this.left + this.width / 2 - 2, drawY + 2, 1, 1, 7);
		Fonts.numberFont.drawString(g, new StringBuffer().append(Format.formatNumber(entry.owner.amount)).append("K").toString(), this.left + this.width / 2 + 2, drawY + 2, 0);
		drawY += 11;
		HudRenderer.drawTextWithFont(g, new StringBuffer().append(Strings.requestLabel).append(" ").append(Format.formatNumber(entry.owner.requestAmount)).append("K ").append(Strings.currencyLabel).toString(), drawX + panelWidth / 2, drawY + 2, 2, (byte)5);
		if (GameState.touchMode)
		{
			UiButton btn = (UiButton)this.rows.get(index);
			btn.draw(g);
		}
		if (GameState.touchMode)
		{
			// panelWidth is reused as the offset that centres the owner's drawing in the space the
			// buttons leave. Without touch mode, a width of 120 gives (120 - 93) / 2 = 13; a
			// negative result is clamped to 0.
			panelWidth = (panelWidth - this.buttonWidth - this.firstEntryId - 5) / 2;
		}
		else
		{
			panelWidth = (panelWidth - this.buttonWidth) / 2;
		}
		if (panelWidth < 0)
		{
			panelWidth = 0;
		}
		// The clipped, highlighted drawing is used only for the selected row, and only while its
		// band lies inside the visible list. The owner's highlighted flag is rewritten on every
		// draw.
		if (this.selectedRow == index && drawY - this.scrollClip.offset + 16 > this.top + this.bottomY && drawY - this.scrollClip.offset + 16 + 29 < this.top + this.bottomY + this.listHeight - this.itemPadding)
		{
			g.setClip(drawX + panelWidth, drawY, this.buttonWidth + 1, this.rowHeight);
			ScreenGraphics.initRender();
			ScreenGraphics.releaseRender();
			entry.owner.highlighted = true;
			entry.owner.draw(g, drawX + panelWidth, drawY + 2 + 14);
			ScreenGraphics.disposeRender();
			this.drawHighlight(g);
		}
		else
		{
			entry.owner.highlighted = false;
			entry.owner.draw(g, drawX + panelWidth, drawY + 2 + 14);
		}
	}

	
	// 선택된 항목의 선택 테두리를 그림
	public void drawSelection(ScreenGraphics g, int selectX, int selectY, int selectWidth)
	{
		g.setColor(-4840926);
		// The outline is offset from the given Y by selectedRow times rowHeight and is 60 pixels
		// tall, enclosing the 59-pixel row background.
		g.drawRect(selectX - 1, selectY + this.selectedRow * this.rowHeight, selectWidth + 1, 60);
	}

	
	// 패널 배경 및 제목 그리기
	public void drawFrame(ScreenGraphics g)
	{
		HudRenderer.drawListPanel(g, this.left, this.top, this.width, this.height, 0);
		g.setColor(-805042);
		g.fillRoundRect(this.left + 20, this.top + 16, this.width - 40, 16);
		HudRenderer.drawOutlinedText(g, this.title, this.left + this.width / 2, this.top + 18, 2, 6, 5);
	}

	
	// 패널 리셋
    @Override
	public void reset()
	{
		super.reset();
		for (int i = 0; i < this.items.size(); i++)
		{
			Message entry = (Message)this.items.get(i);
			entry.owner.reset();
		}
		this.scrollBar.setScroll(this.scrollClip.offset, this.scrollClip.maxOffset);
	}

	
	// 터치 및 포인터 입력 처리
    @Override
	public void handleTouchButtons()
	{
		this.scrollClip.update();
		if (GameState.touchMode)
		{
			if (this.leftButton != null)
			{
				if (this.leftButton.hasPosition())
				{
					this.leftButton.updateHover();
				}
				else if (GameState.isPressedIn(0, GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.softKeyHalfWidth << 1, GameState.softKeyHeight + 10))
				{
					this.leftButton.activate();
				}
			}
			if (this.rightButton != null)
			{
				if (this.rightButton.hasPosition())
				{
					this.rightButton.updateHover();
				}
				else if (GameState.isPressedIn(GameCanvas.screenWidth - (GameState.softKeyHalfWidth << 1), GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.softKeyHalfWidth << 1, GameState.softKeyHeight + 10))
				{
					this.rightButton.activate();
				}
			}
			if (this.centerButton != null)
			{
				if (this.centerButton.hasPosition())
				{
					this.centerButton.updateHover();
				}
				else if (GameState.isPressedIn(GameCanvas.centerX - GameState.softKeyHalfWidth, GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.softKeyHalfWidth << 1, GameState.softKeyHeight + 10))
				{
					this.centerButton.activate();
				}
			}
		}
		if (this.widgets != null)
		{
			for (int i = 0; i < this.widgets.size(); i++)
			{
				UiButton widget = (UiButton)this.widgets.get(i);
				widget.updateHover();
			}
		}
		int y;
		y = 0;
		UiButton rowBtn;
		for (; y < this.rows.size(); y++)
		{
			// Row button hover follows the scroll: each y is recomputed from the row index minus
			// the current scroll offset.
			int drawY = this.top + this.bottomY + this.rowHeight * y + 28;
			drawY -= this.scrollClip.offset;
			rowBtn = (UiButton)this.rows.get(y);
			rowBtn.updateHoverAt(this.left + 150, drawY);
		}
		// Only a pointer release inside the list area, with at least one entry, picks rows. The
		// release is then cleared so that it is not handled again.
		if (!GameState.pointerReleased || this.items.size() <= 0 || !GameState.isReleasedIn(this.left, this.top + this.bottomY, this.width, this.listHeight))
		{
			return;
		}
		GameState.pointerReleased = false;
		int selected;
		// Maps the release point to a row: with top 40, bottomY 35, pointerY 150, offset 20 and
		// rowHeight 53, (150 - 75 + 20) / 53 gives row 1. Points past the last entry are ignored.
		if ((selected = ((GameState.pointerY - (this.top + this.bottomY)) + this.scrollClip.offset) / this.rowHeight) < 0 || selected >= this.items.size())
		{
			return;
		}
		// The first tap on a row only selects it, and tapping the already selected row calls
		// onSelect.
		if (this.selectedRow != selected)
		{
			this.selectedRow = selected;
			return;
		}
		this.onSelect();
	}

	
	// 스크롤 클리핑 계산
    @Override
	public void updateScrollClip()
	{
		int visibleHeight = this.items.size() * this.rowHeight - this.listHeight + 2;
		this.scrollClip = new ScrollBar(this.left + 20, this.top + GameState.softKeyHeight, this.width - 40, this.listHeight, visibleHeight, true);
		// Centres the selected row in the list: with listHeight 135 and selectedRow 2, 3 × 53 - 67
		// gives 92.
		this.scrollClip.scrollTo((this.selectedRow + 1) * this.rowHeight - this.listHeight / 2);
	}

	
	public static void cinitclone() {
	}

	
	public static void clears() {
		instance = null;
	}

}
