package game4;

// 텍스트 엔트리 — 이름, 설명과 크기, 레벨 정보를 담는 항목
public final class TextEntry
{

	
	public String name;
	public String description;
	public int width;
	public int height;
	public int textOffset;   // 설명 문자열이 표시 폭을 넘는 길이
	public short level;
	public byte category;


	
	// 타입 값 (cinitclone에서 설정)
	public static byte DILEMMA_NONE;
	public static byte COOL;
	public static byte COOL_TOON;

	static
	{
		Static.regClass(114);
		cinitclone();
	}

	
	// 텍스트 엔트리
	public TextEntry()
	{
		this.category = -1;
	}

	
	// 텍스트 엔트리 (이름, 설명, 크기, 레벨 정보)
	public TextEntry(String name, String description, int height, int width, short level, byte category)
	{
		this.category = -1;
		this.name = name;
		this.description = description;
		this.width = width;
		this.height = height;
		this.level = level;
		this.category = category;
		int availW = 260;
		if (availW > GameCanvas.screenWidth)
		{
			availW = GameCanvas.screenWidth;
		}
		// The usable width is min(260, screen) - 130. On a 240 px screen a description 150 px wide
		// gives 150 - 110 = 40, and then 70 with the 30 px margin. A value of zero or less means
		// the text fits.
		availW -= 130;
		this.textOffset = Fonts.textFont.stringWidth(description) - availW;
		if (this.textOffset > 0)
		{
			this.textOffset += 30;
		}
	}

	
	public static void cinitclone() {
		DILEMMA_NONE = -1;
		COOL = 1;
		COOL_TOON = 2;
	}

	
	public static void clears() {
		// The constants hold their values only between cinitclone and clears.
		DILEMMA_NONE = 0;
		COOL = 0;
		COOL_TOON = 0;
	}

}
