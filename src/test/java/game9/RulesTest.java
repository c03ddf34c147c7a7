/*
 * Tests the rules the game's jobs rest on: connections accepted only when they reach the address
 * in the game.server property, path finding and tile lookup on a small map, the integer angle
 * maths, and the text of stat values. The map helper writes the byte layout that Config3.load
 * reads, so each test builds its map from rows of text.
 */
package game9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * The rules that the jobs rest on: the server check, the map's walking rules, the angle maths, the
 * stat values' text.
 */
public class RulesTest {

    /** A map of width x height tiles from rows of '.' (walkable) and '#' (wall). */
    private static Config3 map(String... rows) throws Exception {
        // Width comes from the first row alone, so every row must have the same length.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(7);
        out.writeByte(0);
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeByte(rows[0].length());
        out.writeByte(rows.length);
        out.writeByte(0);
        // One wall flag per tile, row by row from the top, with 1 for a wall.
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                out.writeByte(c == '#' ? 1 : 0);
            }
        }
        // A second layer with one -1 byte per tile, in the same tile count as the first.
        for (String row : rows) {
            for (int i = 0; i < row.length(); i++) {
                out.writeByte(-1);
            }
        }
        Config3 map = new Config3();
        map.load(bytes.toByteArray());
        return map;
    }

    @Test
    public void connectionKeepsOnlyTheConfiguredServer() throws Exception {
        // The property is restored in finally, so later tests see the value they started with.
        String saved = System.getProperty("game.server");
        // Port 0 picks a free port, and binding to loopback lets the client connect without a call
        // to accept.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("game.server", "127.0.0.1");
            ServerConnection expected = new ServerConnection("127.0.0.1", server.getLocalPort());
            assertNotNull(expected.openOutput());
            expected.close();

            // A socket that reached another address than the setting is closed, and no stream opens.
            System.setProperty("game.server", "203.0.113.10");
            ServerConnection other = new ServerConnection("127.0.0.1", server.getLocalPort());
            assertNull(other.openOutput());
            assertNull(other.openInput());
        } finally {
            if (saved == null) {
                System.clearProperty("game.server");
            } else {
                System.setProperty("game.server", saved);
            }
        }
    }

    @Test
    public void pathGoesRoundWallsAndStopsAtTheLimit() throws Exception {
        Config3 map = map(
                ".#...",
                ".#.#.",
                "...#.");
        // Each entry packs the column in its high byte and the row in its low byte, so 2 << 8 | 1
        // is column 2, row 1. The route from column 0, row 0 to column 4, row 0 leaves out the
        // start and ends at the goal, which makes 8 steps, so a limit of 7 fails.
        short[] path = map.findPath(4, 0, 0, 0, 20, null);
        short[] expected = {0 << 8 | 1, 0 << 8 | 2, 1 << 8 | 2, 2 << 8 | 2, 2 << 8 | 1, 2 << 8 | 0,
            3 << 8 | 0, 4 << 8 | 0};
        assertArrayEquals(expected, path);
        assertNull("beyond the step limit", map.findPath(4, 0, 0, 0, 7, null));
        assertNull("a wall is no goal", map.findPath(1, 0, 0, 0, 20, null));
        // tileAt takes pixel coordinates: tileSize + 1 lands in column 1, row 0, a wall, while 5 *
        // tileSize is past the 5 columns.
        assertEquals(1, map.tileAt(Config3.tileSize + 1, 0));
        assertEquals(-1, map.tileAt(5 * Config3.tileSize, 0));
    }

    @Test
    public void anglesMatchSinAndCos() {
        assertEquals(0, MathUtil.angleOf(10, 0));
        assertEquals(90, MathUtil.angleOf(0, 10));
        assertEquals(180, MathUtil.angleOf(-10, 0));
        assertEquals(225, MathUtil.angleOf(-10, -10));
        assertEquals(345, MathUtil.normalizeAngle(-15));
        // sin and cos are scaled by 1000, so the lowest value is -1000.
        assertEquals(-1000, MathUtil.sin(270));
        assertEquals(-1000, MathUtil.cos(180));
        // Converting every seventh angle to a vector and back must give the same angle.
        for (int a = 0; a < 360; a += 7) {
            int dx = MathUtil.cos(a);
            int dy = MathUtil.sin(a);
            assertEquals("angle " + a, a, MathUtil.angleOf(dx, dy));
        }
    }

    @Test
    public void statValuesKeepTheirSignBelowOneWhole() {
        // The byte sets the decimals and unit: 2 gives two decimals and %, 1 gives one decimal and
        // %, and 10 gives one decimal and s. For -50 the whole part is 0, so the minus sign has to
        // be kept on its own.
        assertEquals("-0,50%", Item.formatValue(-50, (byte) 2));
        assertEquals("-1,05%", Item.formatValue(-105, (byte) 2));
        assertEquals("0,05%", Item.formatValue(5, (byte) 2));
        assertEquals("-0,5%", Item.formatValue(-5, (byte) 1));
        assertEquals("-0,5s", Item.formatValue(-5, (byte) 10));
    }
}
