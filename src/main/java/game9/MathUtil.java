package game9;

import java.util.Random;

import javax.microedition.rms.RecordStore;

/**
 * Number helpers shared by the whole client: random numbers, fixed-point trigonometry on whole
 * degrees (sin and cos are scaled by 1000, so callers divide their products by 1000), angles,
 * list ordering, number text and small one-record saves.
 */
public final class MathUtil {
    /** Source of every random number; created again by cinitclone. */
    private static Random rng;

    /** sin of 0 to 90 degrees, times 1000. The other quadrants are mirrored from it. */
    private static final short[] SIN_TABLE = {
        0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242,
        259, 276, 292, 309, 326, 342, 358, 375, 391, 407, 423, 438, 454, 469, 485,
        500, 515, 530, 545, 559, 574, 588, 602, 616, 629, 643, 656, 669, 682, 695,
        707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839, 848, 857,
        866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961,
        966, 970, 974, 978, 982, 985, 988, 990, 993, 995, 996, 998, 999, 999, 1000,
        1000,
    };

    /**
     * A random number from 0 to n - 1; 0 when n is 0 or less. randomInt(2) == 0 is a coin toss,
     * randomInt(40) == 0 a one-in-40 chance.
     */
    public static int randomInt(int n) {
        if (n <= 0) {
            return 0;
        }
        return (rng.nextInt() & 0x7fffffff) % n;
    }

    /** A random offset from -n to n, both included; used to jitter positions and speeds. */
    public static int randomSpread(int n) {
        return randomInt((n << 1) + 1) - n;
    }

    /** A random number from min to max, both included. */
    public static int randomRange(int min, int max) {
        return min + randomInt(max - min + 1);
    }

    /**
     * A random number from min to max, both included, given a random sign: randomSignedRange(1,
     * 5) is a sideways step of 1 to 5 in either direction.
     */
    public static int randomSignedRange(int min, int max) {
        int value = randomRange(min, max);
        return randomInt(2) == 0 ? value : -value;
    }

    /** A random frame among count frames of a sprite: 0 to count - 1. */
    public static int frameFor(int count) {
        return randomInt(count);
    }

    /** The value without its sign. */
    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    /** The same angle in degrees, brought into 0 to 359: 400 gives 40 and -15 gives 345. */
    public static int normalizeAngle(int degrees) {
        degrees %= 360;
        return degrees < 0 ? degrees + 360 : degrees;
    }

    /** sin of an angle in whole degrees, times 1000: sin(90) is 1000, sin(270) is -1000. */
    public static int sin(int degrees) {
        degrees = normalizeAngle(degrees);
        if (degrees <= 90) {
            return SIN_TABLE[degrees];
        } else if (degrees <= 180) {
            return SIN_TABLE[180 - degrees];
        } else if (degrees <= 270) {
            return -SIN_TABLE[degrees - 180];
        }
        return -SIN_TABLE[360 - degrees];
    }

    /** cos of an angle in whole degrees, times 1000: cos(0) is 1000, cos(180) is -1000. */
    public static int cos(int degrees) {
        return sin(degrees + 90);
    }

    /**
     * Direction of the vector (dx, dy) in whole degrees, 0 to 359, matching cos and sin: 0 points
     * along +x and 90 along +y, so cos(angleOf(dx, dy)) has the sign of dx. (0, 0) gives 0.
     */
    public static int angleOf(int dx, int dy) {
        long ax = abs(dx);
        long ay = abs(dy);
        // The first angle of the quadrant whose tangent reaches ay / ax, i.e. where
        // sin(a) * ax >= cos(a) * ay; the step below it is taken when it lies closer.
        int a = 0;
        while (a < 90 && SIN_TABLE[a] * ax < SIN_TABLE[90 - a] * ay) {
            a++;
        }
        if (a > 0 && SIN_TABLE[a] * ax - SIN_TABLE[90 - a] * ay
                > SIN_TABLE[90 - a + 1] * ay - SIN_TABLE[a - 1] * ax) {
            a--;
        }
        if (dx < 0) {
            a = dy < 0 ? 180 + a : 180 - a;
        } else if (dy < 0) {
            a = 360 - a;
        }
        return normalizeAngle(a);
    }

    /**
     * Puts the units of list in drawing order: ascending posY, so a unit further down the screen
     * is drawn later, over those behind it. Units with the same posY keep their order.
     */
    public static void sortByDepth(ObjectList list) {
        for (int i = 1; i < list.size(); i++) {
            Actor actor = (Actor) list.get(i);
            int j = i - 1;
            while (j >= 0 && ((Actor) list.get(j)).posY > actor.posY) {
                list.set(list.get(j), j + 1);
                j--;
            }
            list.set(actor, j + 1);
        }
    }

    /**
     * True when the boxes of a and b overlap after each moves by its velocity: boxWidth by
     * boxHeight, centred on posX + velX, posY + velY. Callers set the velocities first (0 for a
     * unit that stays), so this tests the next step.
     */
    public static boolean intersects(Actor a, Actor b) {
        return abs(a.posX + a.velX - b.posX - b.velX) < (a.boxWidth + b.boxWidth) / 2
                && abs(a.posY + a.velY - b.posY - b.velY) < (a.boxHeight + b.boxHeight) / 2;
    }

    /** Puts the entries of list in ascending state, the positions picked for them. */
    public static void sort(ObjectList list) {
        for (int i = 1; i < list.size(); i++) {
            Message entry = (Message) list.get(i);
            int j = i - 1;
            while (j >= 0 && ((Message) list.get(j)).state > entry.state) {
                list.set(list.get(j), j + 1);
                j--;
            }
            list.set(entry, j + 1);
        }
    }

    /** True when text is one or more digits 0 to 9 and nothing else. */
    public static boolean isNumeric(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /** The number with a dot between groups of three digits: 1234567 gives "1.234.567". */
    public static String formatNumber(int value) {
        String digits = String.valueOf(abs(value));
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                text.append('.');
            }
            text.append(digits.charAt(i));
        }
        return value < 0 ? "-" + text.toString() : text.toString();
    }

    /**
     * Saves data as the single record of the record store called name, creating the store on
     * first use and overwriting record 1 after that. A failure is only printed.
     */
    public static void saveRecord(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("saveRecord error: ").append(ex.toString()).toString());
        }
    }

    public static void cinitclone() {
        rng = new Random();
    }

    public static void clears() {
        rng = null;
    }

    static {
        Static.regClass(93);
        cinitclone();
    }
}
