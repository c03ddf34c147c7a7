package game4;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ServerConnection implements Listener {

	private static ServerConnection instance;
	private DataOutputStream output;
	public DataInputStream input;

	public static PacketListener packetHandler;	

	public SocketClient session;
	public boolean connected;
	public boolean closing;

	private final MessageQueuePump queue;
	private Thread thread;
	public Thread sessionThread;
	private int sentBytes;
	public int receivedBytes;
	public boolean encrypted;
	public byte[] cipherKey;
	private byte outIndex;
	private byte inIndex;
	long lastActivity;
	public static boolean debugMode;

	public static int connectionCount = 0;

	static {
		Static.regClass(97);
		cinitclone();
	}

	public static ServerConnection getInstance() {
		return instance;
	}

	public static void setPacketHandler(PacketListener handler) {
		packetHandler = handler;
	}
	
	public ServerConnection() {
		queue = new MessageQueuePump(this);
		cipherKey = null;
	}

	public final void connect(String host, int port) {
		if(connected || closing) {
			return;
		} else {
			queue.clear();
			encrypted = false;
			session = null;
			(thread = new Thread(new LoadTask(this, host, port))).start();
			if(GameConfig.mode == 3)
				PlayScene.localPlayer.moveToTarget(true);
			return;
		}
	}
	
	public static void dispatch(DataBuffer packet) {
		GameMidlet.onPacketReceived();
		packetHandler.handlePacket(packet);
	}

	public final void accept(DataBuffer packet) {
		queue.enqueue(packet);
	}
	
	// Frame: type byte, 2-byte length, payload; every byte is XOR-encoded when encrypted
	private synchronized void writePacket(DataBuffer packet) {
		byte buff[] = packet.getBytes();
		try {


			if (encrypted) {
				byte i = encryptIncoming(packet.type);
				output.writeByte(i);
			} else {
				output.writeByte(packet.type);
			}

			if (buff != null) {
				int len = buff.length;
				if (encrypted) {
					byte i;
					i = encryptIncoming((byte) (len >> 8));
					output.writeByte(i);
					i = encryptIncoming((byte) len);
					output.writeByte(i);
				} else
					output.writeShort(len);
				if(encrypted)
					for(int i = 0; i < buff.length; i++)
						buff[i] = encryptIncoming(buff[i]);
				output.write(buff);
				sentBytes += 5 + buff.length;
			}
			else
			{
				output.writeShort(0);
				sentBytes += 5;
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// XOR with the rolling key position used for received data
	private byte encryptOutgoing(byte b) {
		b = (byte)((cipherKey[outIndex++]&0xff) ^ (b&0xff));
		if (outIndex >= cipherKey.length)
			outIndex %= cipherKey.length;
		return b;
	}

	// XOR with the rolling key position used for sent data
	private byte encryptIncoming(byte b) {
		b = (byte)((cipherKey[inIndex++]&0xff) ^ (b&0xff));
		if (inIndex >= cipherKey.length)
			inIndex %= cipherKey.length;
		return b;
	}

	public final void disconnect() {
		reset();
	}

	private void reset() {
		cipherKey = null;
		inIndex = outIndex = 0;
		try {
			connected = false;
			closing = false;
			if (session != null) {
				session.close2();
				session = null;
			}
			if (output != null) {
				output.close();
				output = null;
			}
			if (input != null) {
				input.close();
				input = null;
			}
			sessionThread = null;

			if(thread != null)
			{
				if(thread.isAlive())
				{
					thread.interrupt();
					thread = null;
				}
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Payload length: 4 bytes, big-endian, decoded with the rolling key when encrypted
	static DataBuffer readPacket(ServerConnection con, byte type) throws IOException {
		byte temp = con.encrypted ? con.encryptOutgoing(con.input.readByte()) : con.input.readByte();
		byte temp2 = con.encrypted ? con.encryptOutgoing(con.input.readByte()) : con.input.readByte();
		byte temp3 = con.encrypted ? con.encryptOutgoing(con.input.readByte()) : con.input.readByte();
		byte temp4 = con.encrypted ? con.encryptOutgoing(con.input.readByte()) : con.input.readByte();
		

		int v = (temp&0xff)<<24|
   	   			(temp2&0xff)<<16|
  	       		(temp3&0xff)<<8|
	       		(temp4&0xff);
		byte buf[] = new byte[v];
		int total = 0;
		int read = 0;

		while (read != -1  && total < buf.length)
			if ((read = con.input.read(buf, total, buf.length - total)) > 0) {
				total += read;
				con.receivedBytes += total + 5;

				int id = instance.receivedBytes + instance.sentBytes;
				new StringBuffer(String.valueOf(id / 1024)).append(".").append(id % 1024 / 102).append("Kb");
			}
		if (con.encrypted)
			for (int i = 0; i < buf.length; i++)
				buf[i] = con.encryptOutgoing(buf[i]);
		return new DataBuffer(type, buf);
	}

	public static void cinitclone() {
		instance = new ServerConnection();
		new ObjectList();
		connectionCount = 0;
	}
	
	public static void clears() {
		instance = null;
		packetHandler = null;
		debugMode	  = false;
		connectionCount = 0;
	}

}
