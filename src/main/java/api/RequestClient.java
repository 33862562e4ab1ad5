/*
 * Sends form-encoded POST requests from one background thread, with all state kept in static
 * fields. Callers must first call initClient, setPassword and initGame; until then send refuses
 * and sets statusCode. send builds the body in buffer, starts or reuses the worker and sets state
 * to 2. run polls every 100 ms, posts buffer and reads the whole reply. It leaves state 1 with
 * statusCode and response, 0 after an empty reply or failure, or 3 after a timeout. Callers poll
 * state, statusCode, response and tag; close resets them and stop ends the worker thread.
 */
package api;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public final class RequestClient implements Runnable {

    // User defined
    private static int gameId 	= -99;
    /**
     * Appended as sgd only when zero or above, so the -99 default leaves it out of every request.
     */
    private static int sgdId	= -99;
    /**
     * While clientId or gameId is -99, or password1 is empty, send returns false with statusCode
     * 101, 100 or 102.
     */
    private static int clientId	= -99;
    private static String password1		= "";

    // Variable
    
    public static int tag;
    
    /**
     * Refreshed when a request is queued, after the body is written and after each byte read, so
     * the 9 second timeout counts from the last progress.
     */
    private static long requestTimestamp;
    /**
     * Values used by the code: 0 idle or failed, 2 request pending, 1 reply received, 3 timed out.
     */
    public static int state = 0;    
    /**
     * Holds the reply without its first four characters, which carry the status code.
     */
    public static String response = "";
    private static String apiVersion = "22";
    private static String apiURL = "http://www.rumblex.com/rxapi.php";
    static {
        // the system property rxapi.url points the requests at another score service
        if (System.getProperty("rxapi.url") != null)
            apiURL = System.getProperty("rxapi.url");
    }

    
    /**
     * Stored in tag by send so the caller can tell which request the reply in response answers.
     */
    public static final int ReqTag_SetHighScore = 1;
	public static final int ReqTag_GetIntScore = 2;
	public static final int ReqTag_AchievementId = 7;
	
	private static HttpConnection connection = null;
	private static DataInputStream input = null;
	private static DataOutputStream output = null;
	private static boolean isWorking;	
	private static String buffer;
	private static String dump = "";
	private static String lastResponse;

    /**
     * Null while no worker runs; run clears it on exit, and stop waits for that.
     */
    private static Thread thesender;
    private static boolean workermode;
    public static int statusCode;

	public RequestClient() {
		thesender = null;
		workermode = false;
	}

	/**
	 * Sets state and tag to 0 and releases any open connection and streams.
	 */
	public static void close() {
		state = 0;
		tag = 0;
		
		try {
			if (connection != null)
				connection.close();
			 connection = null;
		} catch (IOException e) {
		}
		try {
			if (input != null)
				input.close();
			 input = null;
		} catch (IOException e) {
		}
		try {
			if (output != null)
				output.close();
			 output = null;
		} catch (IOException e) {
		}
		isWorking = false;
	}
	
	public static void initGame() {
		gameId = 79;
	}
	public static void initClient() {
		clientId = 1;
	}
	public static void setPassword(String pwd) {
		password1 = pwd;
	}
	
    /**
     * Example: AchievementApi passing "pid=u&aid=a" with client 1 and game 79 yields
     * "pid=u&aid=a&gid=79&cid=1&cpw=<password>&rxv=22&req=ach". sgd is absent here because sgdId
     * is -99.
     */
    public final boolean send(String x, String req, int tag)  {

    	// A request already pending is never replaced; the caller gets false and must retry later.
    	if(state == 2)
        	return false;  

    	if(clientId == -99 ) {
    		statusCode = 101;
    		return false;
    	} else if("".equals(password1)) {
    		statusCode = 102;
    		return false;
    	} else if(gameId == -99) {
    		statusCode = 100;
    		return false;
    	}


        buffer = x;
        buffer += "&gid=" + gameId;
        buffer += "&cid=" + clientId;
        buffer += "&cpw=" + password1;
        if(sgdId >= 0)
        	buffer += "&sgd=" + sgdId;
        buffer += "&rxv=" + apiVersion;
        if(dump != "")
        	buffer += "&dump=" + dump;
        buffer += "&req="+ req;

        
        // buffer is complete before state becomes 2, so the worker never posts a half-built body.
        startWorker();
        statusCode = 0;
        state = 2;
        requestTimestamp = System.currentTimeMillis();

        RequestClient.tag = tag;
        return true; 
    }

    /**
     * The worker sees workermode false after its current 100 ms sleep and exits, clearing
     * thesender.
     */
    public static void stop()  {
        workermode = false;

        while (thesender != null) {
            // We still have some cleaning up to do, so give this thread a chance
            // so it can clean things up.
            Thread.yield();
        }
    }

    /**
     * Only one worker thread is created; setting state 0 holds it idle until send sets 2.
     */
    public final void startWorker()  {

		if (thesender == null) {

            thesender = new Thread(this);
            state = 0;
            thesender.start();

        } else {

            // A thesender is already running, so clear this one for new send.
            state = 0;

        }
    }

    public final void run() {
    	StringBuffer sb;     
    	int ch;
		
		workermode = true;
        while (workermode) {
			long now = System.currentTimeMillis();
		
			// Send the pending request
            if (state == 2) {
				
                sb = new StringBuffer();
                lastResponse = "";

                // The finally block always clears isWorking, so each pending request gets exactly
                // one attempt.
                isWorking = true;
                statusCode = 0;

                while(isWorking) {
                    try
                    {
						connection = (HttpConnection)Connector.open(apiURL);
						connection.setRequestMethod(HttpConnection.POST);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					   
						output = connection.openDataOutputStream();
						// The body bytes use the platform default encoding.
						byte postDataBytes[] = buffer.getBytes();
						
						output.write(postDataBytes);
						/* Close the output stream. */
						output.close();
						
						requestTimestamp = System.currentTimeMillis();

						input = new DataInputStream(connection.openInputStream());
						// Reads one byte at a time, and each byte becomes one char.
						while ((ch = input.read()) != -1)
						{
							sb.append((char)ch);
							requestTimestamp = System.currentTimeMillis();
						}
							
						lastResponse = sb.toString();
						
						try {
							if (lastResponse.length() == 0) {
								statusCode = 2;
								state = 0;
							} else {
								state = 1;
								// Example: reply "200 abc" gives response "abc" and statusCode
								// 200. Reply "200 " is exactly 4 chars and gives statusCode 200
								// and an empty response. A code that fails to parse sets
								// statusCode -1 and leaves state 1.
								if (lastResponse.length() > 3)
									response = lastResponse.substring(4, lastResponse.length());

								if (lastResponse.length() == 4)
									statusCode = Integer.parseInt(lastResponse.substring(0, 4).trim());
								else
									statusCode = Integer.parseInt(lastResponse.substring(0, 3).trim());
							}

					   } catch(java.lang.Exception e) {
							statusCode = -1;
					   }
                    } catch (java.lang.Exception e) {
						// Any failure to connect, write or read reports statusCode 2 and returns
						// to state 0.
						statusCode = 2;
						state = 0;
						isWorking = false;
                    } finally {
						try {
							if (connection != null)
								connection.close();
							connection = null;
						} catch (IOException e) {
						}
						try {
							if (input != null)
								input.close();
							input = null;
						} catch (IOException e) {
						}
						try {
							if (output != null)
								output.close();
							 output = null;
						} catch (IOException e) {
						}
						isWorking = false;
                    }
					
					now = System.currentTimeMillis();
					
					// Time out when nothing happened for more than 9 seconds
					if (now - requestTimestamp > 9000) {
						state = 3;
						isWorking = false;
                    }
                }
            }

            try
            {
                Thread.sleep(100);
            } catch(InterruptedException e) {}
		}
		thesender = null;
    }
}
