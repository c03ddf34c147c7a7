package game9;

public final class AttackPattern extends ChaserEntity {
	private final static int ICE_MODE = 155;
	
	//states
	private byte variant = 0;
	
	//particle pool
	private ObjectList particles = new ObjectList();
	private int animDelay = 0;
	
	private	int patternIndex = 0;
	private int extraLength;
	private Actor target12;
	private int[][] frameTable4;
	private int[] colors;
	
	private void initHero() {
		WorldScreen.startWeather();
	
		//queued command for the target
		Command2 command = new Command2((short) 9999, (short) 265);
	
		//set it
		target12.fv = 2;
		target12.dialog = new Dialog2(command, target12, (ObjectList) null);
		
		if ( target12 == WorldScreen.session ) HeroActor.started = false;
		
		//setup
		headPart = new AnimatedSprite(396, 20, 20); bodyPart = new AnimatedSprite(393, 110, 110);
		legPart = new AnimatedSprite(394, 126, 41); armPart = new AnimatedSprite(395, 69, 32);
		
		spawnTime = GameState.tick;
		scaleDivisor = 190;
		
		// The original position is saved into maxSpeed and drag before posX and posY are shifted
		// below, so this must stay above the shift.
		maxSpeed = posX;
		drag = posY + 24;
		
		posX -= 30;
		posY -= 60;
		
		scaledHeight = -2;
		scaledWidth = 0;
		WorldScreen.addAreaEffect((short) 163, 
				0, target12.posX, target12.posY, target12.depth, target12.side, (byte) 0, target12);
	}
	
	private void setupPattern() {
		//set particle
		headPart = new AnimatedSprite(388, 8, 7, 4);
		bodyPart = new AnimatedSprite(389, 11, 11, 2);
		spriteIndex = MathUtil.random(2);
		
		//set pattern
		frameTable4 = new int[][] {
			{1,1,1,1,0,1,0,1,1,1,1,1,0,1,0,1},
			{1,1,1,1,0,1,0,1},
			{1,1,1,0,1,0,1,1,1,0,1,0,1},
			{1,1,1,0,1,0,1,1,1,0,1,0,1,1,1,0,1,0,1,1,1,0,1,0,1}
		};
		
		//move
		posX = target12.posX + MathUtil.randomSigned(10);
		posY = target12.posY - target12.height / 2 - MathUtil.random(10);
		
		//speed
		scaledHeight = -2;
		scaledWidth = MathUtil.randomSigned(3);
		
		//delay
		animDelay = -3 + MathUtil.random(6);
		patternIndex = MathUtil.random(frameTable4.length);
		extraLength = frameTable4[patternIndex].length;
		
		//duration
		scaleDivisor = 25 + frameTable4[patternIndex].length;
		
		if ( MathUtil.random(5) == 0 ) fireCooldown = -1;
	}
	
	private void spawnParticles() {
		//set particle
		Particle entry;
		headPart = new AnimatedSprite(388, 8, 7, 4);
		
		//create
		for ( int i = 0; i < 4; ++i ) {
			//set
			(entry = new Particle()).x = target12.posX + MathUtil.randomSigned(5);
			// Rows are spaced 10 apart, and the frame counter adds 0 to 12 more.
			entry.y = target12.posY - target12.height + 3 + i * 10 + 
					MathUtil.randomSigned(3) + (GameState.frameCounter % 5) * 3;
			
			//side-facing
			entry.dx = -(2 + MathUtil.random(2)); entry.angle = 0;
			if ( target12.facing == 0 ) {
				entry.dx = 2 + MathUtil.random(2); entry.angle = 2;
			}
			// The particle starts four steps along its own motion, for example dx 3 moves x by 12.
			entry.x += entry.dx << 2;
			
			//size
			if ( MathUtil.random(4) == 0 ) entry.size = MathUtil.random(4);
			else entry.size = 2 + MathUtil.random(2);
			
			//start
			entry.state = -1;
			particles.add(entry);
		}
		
		scaleDivisor = 17;
		if ( MathUtil.random(5) != 0 ) fireCooldown = -1;
	}
	
	private void spawnRing() {
		//create colors
		colors = new int[] {
			-1436848, -2322885, -462555, 
			-12913881, -14176781, -15437743, -3595841
		};
		
		//radius
		scaleBase = 40;
		
		//duration
		scaleDivisor = 20;
		
		fireCooldown = -1;
		
		//create particles
		Particle particle; int angle = 270;
		// Five particles are placed 72 degrees apart, starting at 270.
		for ( int j = 0; j < 5; ++j) {
			(particle = new Particle()).angle = angle;
			
			//place on the circle around the center
			particle.x = MathUtil.cos(MathUtil.toAngle(particle.angle)) * scaleBase / 1000 + posX;
			// Multiplying before the division by 1000 keeps the integer offset from truncating to
			// zero.
			particle.y = MathUtil.sin(MathUtil.toAngle(particle.angle)) * scaleBase / 1000 + posY;
			
			//add
			particles.add(particle); angle += 360 / 5;
		}
		
		//modify
		if ( mode == ICE_MODE ) headPart = new AnimatedSprite(220, 9, 9, 4);
	}
	
	private void initFrames() {
		//determine direction
		score = 1; if ( facing == 2 ) score = -1;
		
		//particle effects
		headPart = new AnimatedSprite(274, 23, 74, 3); spriteIndex = 0;
		
		//set width
		scaledWidth = score * 12; maxSpeed = posX;
		// maxSpeed keeps the unshifted x. posX starts 24 units behind the facing side, for example
		// facing 2 gives score -1 and posX equal to the original x plus 24.
		posX = maxSpeed - score * 24;
		
		scaleDivisor = 20;
		
		//set head
		if ( variant == 1 ) {
			// spriteIndex 1 selects the second frame table below.
			bodyPart = new AnimatedSprite(273, 24, 24, 4); spriteIndex = 1;
		}
		
		//set frames
		if ( spriteIndex == 0 ) {
			frameTable = new int[] {
				1,0, 1,0, 1,0, 0,
				1,1, 2,2, 2,2, 2,2, 2,2, 2,2, 2,2, 2,2
			};
		}
		else {
			frameTable = new int[] {
				1,0, 1,0, 1,0, 0,
				1,2, 2,3, 3,4, 4,4, 4,4, 4,4, 4
			};
		}
	}
	
}
