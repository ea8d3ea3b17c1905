/*
 * Holds one TCP connection to the database server and exchanges length-prefixed messages over
 * buffered streams. send remembers the message it writes, and readPacket reads the reply into that
 * same message object, so each readPacket needs an earlier send. close releases the streams and
 * the socket and drops the message.
 */
package dm4.jdbc.dbaccess;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class DbAccess {
	private OutputStream		outStream		= null;
	private InputStream			inStream		= null;
	private Socket				socket			= null;
	/**
	 * Set by send and reused by readPacket as the receive buffer.
	 */
	DmMsg msg = null;
	
	public DbAccess(String host, String port) throws IOException
    {
       int netPort = Const.DEFAULTPORT;
       
       if (port != null)
       {
       	// A non-numeric port string throws NumberFormatException before any socket is opened.
       	netPort = Integer.parseInt(port);
       }
       
       socket = new Socket(host, netPort);
       
       //set no delay for socket.
       socket.setTcpNoDelay(true);
       
       inStream = new BufferedInputStream( socket.getInputStream( ), Const.NET_PACKET_SIZE) ;
       outStream = new BufferedOutputStream( socket.getOutputStream( ), Const.NET_PACKET_SIZE) ;
    }
	
	/**
     * Close the connection to the database in a clean way
     * 
     */
    public final void close() {
        // Each resource is closed in its own try, so a failure on one does not skip the rest.
        // Fields are nulled either way, so a repeated close does nothing.
        try
        {
            if ( inStream != null )
            {
                inStream.close( );
                inStream = null;
                
            }
        }
        catch ( Exception Ex )
        {
            inStream = null;
        }
        
        try
        {
            if ( outStream != null )
            {
                outStream.close( );
                outStream = null;
            }
        }
        catch ( Exception Ex )
        {
            outStream = null;
        }

        try
        {
            if ( socket != null )
            {
                socket.close( );
                socket = null;
            }
        }
        catch ( Exception Ex )
        {
            socket = null;
        }
        msg = null;
    }   // close( )

    protected void finalize() {
        close();
    }
	
	public final DmMsg readPacket() throws IOException
	{
		// read the fixed 512-byte head first, then the rest of a longer message
		readFully(inStream, msg.getBuffer(),0,Const.DM_FIX_MSG_LEN);

		int msgLen = msg.getLength();
		// The header length field counts only the body, so the header size is added to get the
		// total byte count.
		msgLen += Const.MSG_HEAD_SIZE;
		if(msgLen > Const.DM_FIX_MSG_LEN){
			int offset = Const.DM_FIX_MSG_LEN;
			while(offset < msgLen){
				if(offset >= msg.getBufLength()){
					// Grows the buffer by doubling, capped at the message length: with a 512-byte
					// buffer and 1500 bytes total, it grows to 1024 and then to 1500, reading 512
					// and then 476 bytes.
					msg.setBuffer((int) Math.min((long) msgLen, (long) msg.getBufLength() * 2));
				}
				int chunk = Math.min(msgLen, msg.getBufLength()) - offset;
				readFully(inStream,msg.getBuffer(),offset,chunk);
				offset += chunk;
			}
		}

		return msg;
	}
	
	private final int readFully( InputStream input,
            byte[] buffer,
            int offset, int length )

	throws IOException
	{
		if( length < 0 )
			throw new IndexOutOfBoundsException();

		int n = 0;
		while( n < length )
		{
			// read may return fewer bytes than asked, so the loop repeats until length bytes have
			// arrived. End of stream raises EOFException.
			int count = input.read( buffer, offset + n, length - n );
			if( count < 0 ){
				throw new EOFException();
			}
			n += count;
		}

		return n;
	}  // readFully( )
	
	public final void send(DmMsg msgIn) throws IOException
	{
		msg = msgIn;
		int msgLen = msg.getLength() + Const.MSG_HEAD_SIZE;
		// Short messages are padded to the fixed length, so the peer always receives at least that
		// many bytes.
		if(msgLen < Const.DM_FIX_MSG_LEN){
			msgLen = Const.DM_FIX_MSG_LEN;
		}
		outStream.write(msg.getBuffer(), 0, msgLen);
		// The stream is buffered, so flushing is needed for the bytes to reach the socket now.
		outStream.flush();
	}
	
}
