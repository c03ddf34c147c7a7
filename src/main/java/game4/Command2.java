package game4;

public final class Command2 {
	
	public byte kind;
	public byte category;
	public byte level;
	public byte subtype;
	public int value;
	public String text;
	
	public Command2(byte kind, int value)
	{
		this.subtype=(byte) -1;
		this.kind=kind;
		this.value=value;
	}
	
	public Command2(byte kind, int value, byte subtype)
	{
		this.subtype=(byte) -1;
		this.kind=kind;
		this.value=value;
		this.subtype=subtype;
	}
	
	public Command2(String text, int value)
	{
		this.subtype=(byte) -1;
		this.text=text;
		this.value=value;
	}

	public Command2(String text, byte category, byte level)
	{
		this.subtype=(byte) -1;
		this.text=text;
		this.category=category;
		this.level=level;
	}
}
