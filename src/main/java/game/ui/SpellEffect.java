/*
 * Builds spell effects at a map position. Each constructor fills the position, type, style, facing
 * and owner fields, sets mode to 1, and calls setupState last so that setup sees the filled
 * fields. The two constructors that take a unit id and level look up the target actor first. If
 * that lookup returns null they call onStuck instead, and their destination is the target's world
 * position.
 */
package game.ui;

public final class SpellEffect extends Mobile {

    private byte         kind       = 0;
    private ObjectList  particles = new ObjectList();
    private ObjectList  effects   = new ObjectList();

    private int  tickCount    = 0;
    private int  counter      = 0;
    private int animFrame;
    private Actor target4;
    private boolean active  = true;

    private int[]        frameSequence;
    private int[][]   frameLinks;
    private long     startTime;
    private int              duration;

    private int[]              speeds;

    private int              extra = 0;
    private short             kindId = 0;

    /**
     * There are fifteen entries and each run of three indices shares one value, so index i yields
     * i/3; for example, index 7 gives 2 and index 14 gives 4.
     */
    private int[]  levelTable = {0,0,0,1,1,1,2,2,2,3,3,3,4,4,4};

    private int    phaseIndex;
    private static int[][] sharedTable;
    private int[]  auxTable;

    private int    flags = 0;
    private int  posX, posY;

    // Registro de la clase e inicialización de los datos estáticos
    static {
        // This runs once when the class loads, before any constructor.
        Static.regClass(98);
        cinitclone();
    }

    // ================== Constructores base ==================

    public SpellEffect(short typeId, byte kind, int x, int y, int duration, byte facing, Actor A) {
        state = 0;
        this.typeId     = typeId;
        this.kind    = kind;
        this.x         = x;
        this.y        = y;
        this.facing      = facing;
        this.duration     = duration;
        // Only the constructors that take a duration record the clock here; the others leave
        // startTime and duration at 0.
        startTime  = GameState.clock;
        owner      = A;
        mode    = 1;
        setupState();
    }

    /**
     * Like the first constructor but with no duration, so timing fields keep their defaults.
     */
    public SpellEffect(short typeId, byte kind, int x, int y, byte facing, Actor A) {
        state = 0;
        this.typeId     = typeId;
        this.kind    = kind;
        this.x         = x;
        this.y        = y;
        this.facing      = facing;
        owner      = A;
        mode    = 1;
        setupState();
    }

    // Versión mínima solo con posición: tipo fijo 169, estilo 0.
    public SpellEffect(int x, int y) {
        state = 0;
        typeId     = 169;
        kind    = 0;
        this.x         = x;
        this.y        = y;
        facing      = 0;
        mode    = 1;
        setupState();
    }

    public SpellEffect(short typeId, byte kind, int x, int y, int offsetX, int offsetY, byte facing, Actor A) {
        state = 0;
        this.typeId     = typeId;
        this.kind    = kind;
        this.x         = x;
        this.y        = y;
        // The offset arguments go straight into the destination fields without being added to x or
        // y.
        destX          = offsetX;
        destY          = offsetY;
        this.facing      = facing;
        owner      = A;
        mode    = 1;
        setupState();
    }

    // ================== Constructores con posición de objetivo ==================

    public SpellEffect(short typeId, byte kind, int x, int y, short unitId, byte unitLevel, byte facing, Actor A, int duration) {
        state = 0;
        this.typeId     = typeId;
        this.kind    = kind;
        this.x         = x;
        this.y        = y;
        this.facing      = facing;
        owner      = A;
        // Resolver objetivo por Id/nivel
        target4 = Actor.lookup((int) unitId, unitLevel);
        // On a null lookup the duration, destination, mode and setupState steps are all skipped,
        // leaving state at 0.
        if (target4 == null) {
            onStuck();
        } else {
            this.duration     = duration;
            startTime  = GameState.clock;
            destX          = target4.worldX;   // Posición del objetivo
            destY          = target4.worldY;
            // This is called only after destX and destY hold the target's coordinates, so it works
            // from the target position rather than defaults.
            updateFacing();
            mode    = 1;
            setupState();
        }
    }

    public SpellEffect(short typeId, byte kind, int x, int y, short unitId, byte unitLevel,
                       short kindId, byte facing, Actor A) {
        state = 0;
        // The typeId, kind and facing arguments are ignored here; this variant always uses type
        // 179, style 10 and facing 0.
        this.typeId     = 179;             // Tipo y estilo fijos para esta variante
        this.kind    = 10;
        this.x         = x;
        this.y        = y;
        this.facing      = 0;
        owner      = A;
        target4 = Actor.lookup((int) unitId, unitLevel);
        if (target4 == null) {
            onStuck();
        } else {
            // Duration is forced to 0 while kindId keeps the caller's value.
            duration     = 0;
            startTime  = GameState.clock;
            this.kindId     = kindId;
            destX          = target4.worldX;
            destY          = target4.worldY;
            updateFacing();
            mode    = 1;
            setupState();
        }
    }


}
