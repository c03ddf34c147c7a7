/*
 * An Item variant whose fields come straight from its constructors and which answers the menu
 * questions that panels ask of items. Its grade decides whether it can be used and whether
 * sub-options exist. Its base id, together with a category id, picks the shop commands. Each menu
 * list is built fresh on every call from command objects that are held in shared state.
 */
package game4;

// 패널에서 다루는 아이템
public final class MarketItem extends Item
{

	
	// 아이템 생성
	public MarketItem(byte baseId, String name, byte grade, byte iconId, int durability, short ammo, byte targetType)
	{
		this.baseId = baseId;
		this.name = name;
		this.grade = grade;
		this.iconId = iconId;
		this.durability = durability;
		this.ammo = ammo;
		this.targetType = targetType;
		// enhanceLevel is not set here, so the "+N" suffix appears only if the inherited field is
		// already positive.
		if (this.enhanceLevel > 0)
		{
			this.label = new StringBuffer().append(name).append(" +").append(this.enhanceLevel).toString();
		}
		else
		{
			this.label = name;
		}
		// Grades outside gradeNames, including negative ones, fall back to the default grade name.
		if (this.grade >= 0 && this.grade < Strings.gradeNames.length)
		{
			this.description = Strings.gradeNames[this.grade];
		}
		else
		{
			this.description = Strings.defaultGradeName;
		}
	}

	
	// 아이템 생성 (수량 지정 버전)
	public MarketItem(byte baseId, String name, byte grade, byte iconId, short stackSize, int durability, short ammo, byte targetType)
	{
		// Unlike the other constructor, this one sets kind, stackSize and sortKey but leaves
		// description unset.
		this.kind = 7;
		this.baseId = baseId;
		this.name = name;
		this.grade = grade;
		this.iconId = iconId;
		this.stackSize = stackSize;
		this.durability = durability;
		this.ammo = ammo;
		this.targetType = targetType;
		this.sortKey = 1;
		if (this.enhanceLevel > 0)
		{
			this.label = new StringBuffer().append(name).append(" +").append(this.enhanceLevel).toString();
		}
		else
		{
			this.label = name;
		}
	}

	
	// 아이템 아이콘 스프라이트
    @Override
	public Gauge spriteForDraw()
	{
		return SpriteLoader.load(this.iconId, SpriteLoader.itemSheet, (short)6500);
	}

	
	// 카테고리에 맞는 명령 목록 반환
	public ObjectList getShopItems(byte categoryId)
	{
		ObjectList result = new ObjectList();
		// Only categories 0, 1, 2 and 5 add commands; any other id returns an empty list, not
		// null.
		if (categoryId == 0)
		{
			result.add(GameState.itemCommands.categoryZeroCommand);
		}
		else if (categoryId == 1)
		{
			result.add(GameState.itemCommands.categoryOneCommand);
		}
		else if (categoryId == 2)
		{
			result.add(GameState.itemCommands.categoryTwoCommand);
			result.add(GameState.itemCommands.categoryTwoExtraCommand);
		}
		else if (categoryId == 5)
		{
			// Category 5 adds its command only for base ids 4 and 10 or an id listed in
			// Item.shortTableB; a null table leaves just those two ids.
			boolean found = false;
			if (Item.shortTableB != null)
			{
				for (int i = 0; i < Item.shortTableB.length; i++)
				{
					if (this.baseId == Item.shortTableB[i])
					{
						found = true;
						break;
					}
				}
			}
			if (this.baseId == 4 || this.baseId == 10 || found == true)
			{
				result.add(GameState.extraCommands.categoryFiveCommand);
			}
		}
		return result;
	}

	
	// 사용 가능하거나 등급이 3, 7이면 세부 옵션 반환
    @Override
	public ObjectList getSubOptions()
	{
		ObjectList result = new ObjectList();
		// Unusable items that are not grade 3 or 7 get null, but the list comes back empty when
		// ArmyPanel has no instance, so callers must handle both cases.
		if (canUse() || this.grade == 3 || this.grade == 7)
		{
			if (ArmyPanel.instance != null)
			{
				result.add(ArmyPanel.instance.firstButton);
			}
			return result;
		}
		return null;
	}

	
	// 기본 메뉴 목록 반환 (판매 버튼 포함)
    @Override
	public ObjectList getDefaultMenu(byte mode)
	{
		ObjectList result = new ObjectList();
		result.add(Building.sellButton);
		return result;
	}

	
	// 하위 명령 목록 반환 (판매/대화 명령어)
    @Override
	public ObjectList getSubItems()
	{
		ObjectList result = new ObjectList();
		result.add(ActionMenu.sellCommand);
		result.add(ActionMenu.talkCommand);
		return result;
	}

	
	// 아이템 아이콘 렌더링
    @Override
	public void drawIcon(ScreenGraphics g, int drawX, int drawY, int unused)
	{
		// Draws the base icon first, then this item's own drawing on top of it at the same point.
		super.drawIcon(g, drawX, drawY, unused);
		this.drawAt(g, drawX, drawY);
	}

	
	// 등급이 2 또는 4이면 사용 가능
    @Override
	public boolean canUse()
	{
		if (this.grade == 2 || this.grade == 4)
		{
			return true;
		}
		return false;
	}

}
