package game7;

public final class SpellEffect extends SteeringActor
{
	private byte variant;
	private ItemList particles;
	private ItemList overlayItems;
	private int animTick;
	private int animFrame;
	private int energy;
	private Actor target;
	private boolean active;
	private int[] frames;
	private int[][] frameTable;
	private long startTime;
	private int duration;
	private int[] offsets;
	private int moveDelay;
	private short variant2;
	/**
	 * Every constructor fills this with a 15-entry table that groups indices three at a time into
	 * frames 0 to 4, so index 7 reads frame 2 and index 14 reads frame 4.
	 */
	private int[] directionFrames;
	private int currentFrame;
	private static int[][] frameLookup;
	private int[] pattern;
	private int debrisCount;
	private int frameIndex;
	private int extraCount;


/**
 * Runs once when the class loads, calling regClass with 98 before clinit.
 */
static 
{
	Static.regClass(98);
	clinit();
}

	/**
	 * Timed form: besides position, team and owner, it keeps the duration and stamps startTime
	 * from the shared game clock, so elapsed time can be measured from creation.
	 */
	public SpellEffect(short param1, byte param2, int param3, int param4, int param5, byte param6, Actor param7)
	{
		// Each constructor resets these same defaults before copying its arguments, so initState
		// runs only after the fields it may read are assigned.
		hitPoints = 0;
		particles = new ItemList();
		overlayItems = new ItemList();
		animTick = 0;
		animFrame = 0;
		variant2 = 0;
		active = true;
		directionFrames = new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
		moveDelay = 0;
		kind = param1;
		variant = param2;
		x = param3;
		y = param4;
		team = param6;
		duration = param5;
		startTime = GameState.currentTime;
		owner = param7;
		layer = 1;
		initState();
	}

	public SpellEffect(short param1, byte param2, int param3, int param4, byte param5, Actor param6)
	{
		hitPoints = 0;
		particles = new ItemList();
		overlayItems = new ItemList();
		animTick = 0;
		animFrame = 0;
		variant2 = 0;
		active = true;
		directionFrames = new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
		moveDelay = 0;
		kind = param1;
		variant = param2;
		x = param3;
		y = param4;
		team = param5;
		owner = param6;
		layer = 1;
		initState();
	}



	/**
	 * Position-only form with kind fixed at 169, variant 0 and team 0; no owner is assigned here.
	 */
	public SpellEffect(int param1, int param2)
	{
		hitPoints = 0;
		particles = new ItemList();
		overlayItems = new ItemList();
		animTick = 0;
		animFrame = 0;
		variant2 = 0;
		active = true;
		directionFrames = new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
		moveDelay = 0;
		kind = 169;
		variant = 0;
		x = param1;
		y = param2;
		team = 0;
		layer = 1;
		initState();
	}



	/**
	 * Aimed form that stores an explicit target point in targetX and targetY rather than an actor.
	 */
	public SpellEffect(short param1, byte param2, int param3, int param4, int param5, int param6, byte param7, Actor param8)
	{
		hitPoints = 0;
		particles = new ItemList();
		overlayItems = new ItemList();
		animTick = 0;
		animFrame = 0;
		variant2 = 0;
		active = true;
		directionFrames = new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
		moveDelay = 0;
		kind = param1;
		variant = param2;
		x = param3;
		y = param4;
		targetX = param5;
		targetY = param6;
		team = param7;
		owner = param8;
		layer = 1;
		initState();
	}

	/**
	 * Tracks an actor found through Actor.find from param5 and param6.
	 */
	public SpellEffect(short param1, byte param2, int param3, int param4, short param5, byte param6, byte param7, Actor param8, int param9)
	{
		hitPoints = 0;
		particles = new ItemList();
		overlayItems = new ItemList();
		animTick = 0;
		animFrame = 0;
		variant2 = 0;
		active = true;
		directionFrames = new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
		moveDelay = 0;
		kind = param1;
		variant = param2;
		x = param3;
		y = param4;
		team = param7;
		owner = param8;
		target = Actor.find(param5, param6);
		// When no actor matches, onStart runs and the constructor returns before duration, layer
		// and initState are set.
		if (target == null)
		{
			onStart();
			return;
		} else
		{
			duration = param9;
			startTime = GameState.currentTime;
			// The target's position is copied first so faceTarget turns toward it.
			targetX = target.posX;
			targetY = target.posY;
			faceTarget();
			layer = 1;
			initState();
			return;
		}
	}

	/**
	 * Kind and variant are fixed at 179 and 10, so param1 and param2 go unused; on a match
	 * duration is 0 and variant2 takes param7.
	 */
	public SpellEffect(short param1, byte param2, int param3, int param4, short param5, byte param6, short param7, byte param8, Actor param9)
	{
		hitPoints = 0;
		particles = new ItemList();
		overlayItems = new ItemList();
		animTick = 0;
		animFrame = 0;
		variant2 = 0;
		active = true;
		directionFrames = new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
		moveDelay = 0;
		kind = 179;
		variant = 10;
		x = param3;
		y = param4;
		team = 0;
		owner = param9;
		target = Actor.find(param5, param6);
		if (target == null)
		{
			onStart();
			return;
		} else
		{
			duration = 0;
			startTime = GameState.currentTime;
			variant2 = param7;
			targetX = target.posX;
			targetY = target.posY;
			faceTarget();
			layer = 1;
			initState();
			return;
		}
	}

}
