package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the game's server (not the real server). A small TCP server on this machine that
 * speaks the client's framing and XOR key exchange (Session) and answers its requests from a small
 * in-memory world (World): accounts, characters, maps joined by gates (Maps) with monsters and
 * NPCs on the first, items, a shop, chat, friends, quests and fights. This file holds the
 * start-up, the accept loop and the world clock (monster respawn and movement, the maps' timed
 * visits, once a second).
 * <p>
 * Run: {@code javac -d target/stubs stubs/*.java && java -cp target/stubs stubs.StandInServer
 * [port [bind address]]}. Defaults: port 2239, the port the client always uses (system property
 * {@code standin.port}), bind address 127.0.0.1 ({@code standin.bind}); {@code -Dstandin.quiet=true}
 * silences the log. The client is pointed at it with {@code -Dgame.server=127.0.0.1}.
 * <p>
 * In-process (tests): {@code StandInServer server = new StandInServer(0); server.start();
 * server.getPort(); ... server.stop();} (port 0 takes any free port; the accept loop runs on a
 * daemon thread).
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 2239;
    public static final String DEFAULT_BIND = "127.0.0.1";
    /** Silences the log (system property standin.quiet). */
    public static volatile boolean quiet = Boolean.getBoolean("standin.quiet");

    private final String bindAddress;
    private final int requestedPort;
    private final World world = new World();
    private final List<Session> sessions = new ArrayList<>();
    private ServerSocket serverSocket;
    private Thread acceptThread;
    private Timer clock;
    private int sessionCount;

    /** A server on 127.0.0.1 and the given port (0 = any free port). */
    public StandInServer(int port) {
        this(DEFAULT_BIND, port);
    }

    public StandInServer(String bindAddress, int port) {
        this.bindAddress = bindAddress;
        this.requestedPort = port;
    }

    /** Binds the port, then runs the accept loop and the world clock on daemon threads. */
    public synchronized void start() throws IOException {
        if (serverSocket != null) {
            throw new IllegalStateException("already started");
        }
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(bindAddress), requestedPort));
        serverSocket = socket;
        clock = new Timer("stand-in clock", true);
        clock.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (world) {
                    world.tick();
                }
            }
        }, 1000, 1000);
        acceptThread = new Thread(() -> acceptLoop(socket), "stand-in accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        log("listening on " + bindAddress + ":" + socket.getLocalPort());
    }

    /** The port listened on (the one taken, once started with port 0). */
    public synchronized int getPort() {
        return serverSocket != null ? serverSocket.getLocalPort() : requestedPort;
    }

    /** Closes the port, the clock and every connection. */
    public void stop() {
        List<Session> open;
        synchronized (this) {
            if (serverSocket == null) {
                return;
            }
            try {
                serverSocket.close();
            } catch (IOException e) {
                log("closing the port: " + e);
            }
            serverSocket = null;
            clock.cancel();
            open = new ArrayList<>(sessions);
        }
        open.forEach(Session::close);
        log("stopped");
    }

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Session session;
                synchronized (this) {
                    session = new Session(++sessionCount, client, this, world);
                    sessions.add(session);
                }
                session.log("connected from " + client.getRemoteSocketAddress());
                Thread thread = new Thread(session, "stand-in session " + session.number);
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                break;
            }
        }
    }

    /** Called by a session when its connection has ended. */
    synchronized void ended(Session session) {
        sessions.remove(session);
    }

    static void log(String line) {
        if (!quiet) {
            System.out.println("[stand-in] " + line);
        }
    }

    /** Arguments: [port [bind address]]; without them the standin.port / standin.bind properties or the defaults. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT);
        String bind = args.length > 1 ? args[1] : System.getProperty("standin.bind", DEFAULT_BIND);
        StandInServer server = new StandInServer(bind, port);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        server.acceptThread.join();
    }
}
