/*
 * Single-method callback that receives a status message as text.
 */
package app.tunnel;

public interface StatusListener {
     void onMessage(String message); 
}
