/* Stand-in for the v2ray core library (the device binary under V2rayVpnManager): runs no proxy and opens no tunnel; it keeps which server it was started for and whether it runs, and measures no delay (-1). */
package libv2ray;

public final class V2rayCore {
    private static String host = "";
    private static int port = 0;
    private static boolean running = false;

    public static synchronized void start(String serverHost, int serverPort) {
        host = serverHost;
        port = serverPort;
        running = true;
    }

    public static synchronized void stop() {
        running = false;
    }

    public static synchronized boolean isRunning() {
        return running;
    }

    public static synchronized String getHost() {
        return host;
    }

    public static synchronized int getPort() {
        return port;
    }

    /** Delay to the server in ms; -1 when not measured. */
    public static long measureDelay() {
        return -1;
    }
}
