/*
 * Supplies sockets for a connection: one opened to a host and port within a timeout, and ones used
 * before and after the handshake.
 */
package dm4.jdbc.dbaccess;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public interface SocketFactory {

	public Socket beforeHandshake() throws SocketException, IOException ;
	
	public Socket afterHandshake() throws SocketException, IOException ;
	
	public Socket connect(String host, String port, int timeout) throws SocketException, IOException ;
}
