/*
 * Holds one TCP client connection and passes the text it receives to registered listeners. connect
 * opens the socket on a new thread with a 5-second connect timeout and a 3-second read timeout,
 * wraps the output in an ObjectOutputStream, sets the shared connected flag and starts a
 * ReceiverThread. That thread reads chunks and hands each one to every listener. A failed connect,
 * an end of stream or a read timeout calls onStatusChanged(false) on the listener stored under a
 * key built from a decoded prefix plus the host.
 */
package app.util;

import app2.DebugLog;
import app.res.ByteStringDecoder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SocketClient {
   private static SocketClient instance;
   private boolean connected = false;
   private InputStream input = null;
   private OutputStream output = null;
   /**
    * Keyed by string, so adding a listener under an existing key replaces the old one; the map is
    * shared with the connect and receiver threads without synchronisation.
    */
   private Map listeners = new HashMap();

   public static SocketClient getInstance() {
      if(instance == null) {
         instance = new SocketClient();
      }

      return instance;
   }

   public void addListener(String key, SocketClient.MessageListener listener) {
      this.listeners.put(key, listener);
   }

   /**
    * Returns at once; each call opens its socket on a new thread.
    */
   public void connect(final String host, final int port) {
      (new Thread(new Runnable() {
         @Override
         public void run() {
            Socket socket = new Socket();

            try {
               DebugLog.logInfo(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + host + ByteStringDecoder.decode(
                     new byte[]{}, new byte[]{}) + port);
               socket.connect(new InetSocketAddress(host, port), 5000);
               // A read that waits 3 seconds with no data throws SocketTimeoutException, which
               // ends the receiver and closes the socket, so a peer silent for 3 seconds is
               // disconnected.
               socket.setSoTimeout(3000);
               output = new ObjectOutputStream(socket.getOutputStream());
               // Set only after the output stream exists; the receiver loop runs while it stays
               // true.
               connected = true;
               ReceiverThread receiverThread = new ReceiverThread(host, socket);
               receiverThread.start();
            } catch (Exception connectException) {
               connectException.printStackTrace();
               if(listeners != null) {
                  SocketClient.MessageListener listener = (SocketClient.MessageListener)listeners
                        .get(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + host);
                  listener.onStatusChanged(false);
               }

               try {
                  socket.close();
               } catch (IOException closeException) {
                  closeException.printStackTrace();
                  return;
               }

            }

         }
      })).start();
   }

   private class ReceiverThread extends Thread {
      String host;
      Socket socket;

      ReceiverThread(String host, Socket socket) {
         this.host = host;
         this.socket = socket;
      }

      // Reads incoming data while connected and passes it to every listener; the socket is closed on every exit path.
      @Override
      public void run() {
         try {
            // The ObjectInputStream constructor reads the stream header from the peer, so this
            // blocks until the peer sends one, limited by the 3-second read timeout.
            input = new ObjectInputStream(this.socket.getInputStream());

            while (true) {
               if (!connected || input == null) {
                  break;
               }

               byte[] buffer = new byte[1024];
               // Each read gives up to 1024 bytes, turned into a String with the platform default
               // charset, so one message is whatever a single read returns.
               int len = input.read(buffer);
               if (len != -1) {
                  String msg = new String(buffer, 0, len);
                  DebugLog.logInfo(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                  if (listeners != null) {
                     Iterator listenerIterator = listeners.values().iterator();

                     while (listenerIterator.hasNext()) {
                        MessageListener listener = (MessageListener) listenerIterator.next();
                        listener.onMessage(msg);
                     }
                  }
               }
            }
         } catch (EOFException eofException) {
            // End of stream and read timeouts tell the host's listener the connection dropped; any
            // other exception is only logged.
            eofException.printStackTrace();
            if (listeners != null) {
               MessageListener listener = (MessageListener) listeners
                     .get(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + this.host);
               listener.onStatusChanged(false);
            }
         } catch (SocketTimeoutException socketTimeoutException) {
            socketTimeoutException.printStackTrace();
            if (listeners != null) {
               MessageListener listener = (MessageListener) listeners
                     .get(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + this.host);
               listener.onStatusChanged(false);
            }
         } catch (Exception exception) {
            DebugLog.logInfo(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + exception);
            exception.printStackTrace();
         } finally {
            try {
               this.socket.close();
            } catch (IOException ex) {
               ex.printStackTrace();
            }
         }
      }
   }

   /**
    * Listeners are called on the connect or receiver thread, not on the main thread.
    */
   public interface MessageListener {
      void onMessage(String message);

      void onStatusChanged(boolean status);
   }
}
