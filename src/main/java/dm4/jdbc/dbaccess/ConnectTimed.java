/*
 * Watchdog thread that closes its DmdbConnection once no message has been received for
 * disconnectMaxTime milliseconds, looping while the connection stays open and rechecking the
 * deadline after each sleep; a limit of zero never closes and only polls every 18 seconds.
 */
package dm4.jdbc.dbaccess;

import dm4.jdbc.driver.DmdbConnection;

import java.sql.SQLException;

public class ConnectTimed extends Thread {
    private DmdbConnection connection = null;
    public boolean stopFlag = false;
    
    public ConnectTimed(DmdbConnection conn) {
        this.connection = conn;
    }
    
    public void run() {
        try {
            while(connection != null && !connection.isClosed()) {
                try {
                    if (connection.disconnectMaxTime == 0) {
                        Thread.sleep(18000);
                    } else {
                        // Time left until the deadline: with a 60000 ms limit and last receipt
                        // 20000 ms ago this sleeps 40000 ms; if lastRecvMsgTime moves forward
                        // meanwhile, the check below fails and the loop sleeps again.
                        long dwTime = connection.disconnectMaxTime - 
                            System.currentTimeMillis() + connection.lastRecvMsgTime;
                        if (dwTime > 0) {
                            Thread.sleep(dwTime);
                        }
                    }
                } catch (InterruptedException e) {
                }
                
                if (connection.disconnectMaxTime > 0 && 
                        System.currentTimeMillis() >= connection.lastRecvMsgTime +
                        connection.disconnectMaxTime) {
                    this.stopFlag = true;
                    connection.close();
                    this.stop();//stop thread; on itself this throws ThreadDeath, so it runs after close.
                }
            }
        } catch (SQLException e) {
        	
        }
        
    }
}
