/*
 * Keeps one shared map of SlotArray entries, keyed by the decimal string of a resource id, and
 * reads a version header with optional table data from a stream. getEntry creates and requests a
 * missing entry, stamps every access with the current second and repeats the request while the
 * data is absent. purgeStale drops entries not touched for over 240 seconds. clears sets the map
 * to null, so getEntry needs cinitclone to have run since then.
 */
package game.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;

public final class ResourceCache
{

    /**
     * The stream holds a short version, an int length, then length bytes; a length of zero or less
     * passes null to Rect.loadTable. A failure while reading or loading the table is swallowed, so
     * the stream is still closed and the version recorded; a failure reading the header skips
     * both.
     */
    public static void loadVersion( DataInputStream datainputstream )
    {
        try
        {
            short version = datainputstream.readShort();
            int length = datainputstream.readInt();
            try
            {
                byte data[] = null;
                if ( length > 0 )
                {
                    data = readBytes( datainputstream, length );
                }
                Rect.loadTable( data );
            }
            catch ( Exception ignored )
            {}
            datainputstream.close();
            NetworkClient.serverVersion = version;
            CommandHub.register( version, "VerdataCharPart" );
        }
        catch ( Exception ignored )
        {}
    }

    private static byte[] readBytes( DataInputStream in, int length ) throws IOException
    {
        // Reads in chunks of at most 4096 bytes until exactly length bytes are gathered; for
        // length 10000 the reads ask for 4096, 4096 and 1808, or less when read returns short. A
        // stream that ends early raises EOFException.
        int chunk = Math.min( length, 4096 );
        ByteArrayOutputStream out = new ByteArrayOutputStream( chunk );
        byte buffer[] = new byte[chunk];
        int remaining = length;
        while ( remaining > 0 )
        {
            int n = in.read( buffer, 0, Math.min( remaining, buffer.length ) );
            if ( n < 0 )
                throw new EOFException();
            out.write( buffer, 0, n );
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static SlotArray getEntry( int i )
    {
        SlotArray slotarray = null;
        if ( ( slotarray = (SlotArray) cache.get( String.valueOf( i ) ) ) == null )
        {
            slotarray = new SlotArray();
            cache.put( String.valueOf( i ), slotarray );
            NetworkClient.instance().requestResource( (short)i );
        }
        slotarray.tickStamp = GameState.timeMillis / 1000L;
        if ( slotarray.slots == null )
        {
            // re-request periodically while the data has not arrived
            slotarray.size++;
            // While slots is null, size serves as a call counter, so every 200th call repeats the
            // request.
            if ( slotarray.size >= 200 )
            {
                NetworkClient.instance().requestResource( (short)i );
                slotarray.size = 0;
            }
        }
        return slotarray;
    }

    public static void purgeStale( ObjectMap hashtable )
    {
        // Keys are gathered first and removed afterwards, so the map is not changed while it is
        // being enumerated.
        ObjectList vector = new ObjectList();
        Enumeration enumeration = hashtable.keys();
        do
        {
            if ( !enumeration.hasMoreElements() )
                break;
            String s = (String)enumeration.nextElement();
            SlotArray slotarray = (SlotArray) hashtable.get( s );
            if ( GameState.timeMillis / 1000L - slotarray.tickStamp > 240L )
                vector.add( s );
        } while ( true );
        for ( int i = 0; i < vector.size(); i++ )
            hashtable.remove( vector.get( i ) );

    }

    public static void cinitclone()
    {
        cache = new ObjectMap();
    }

    public static void clears()
    {
        cache = null;
    }

    static 
    {
        Static.regClass( 70 );
        cinitclone();
    }

    public static ObjectMap cache;
}
