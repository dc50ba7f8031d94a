package app.engine;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the VPN engine (a device and a server, not rebuilt here): start opens a TCP
 * connection to the server's "host:port" and reports its state text, or an empty text when the
 * server can't be reached; stop closes it.
 */
public final class VpnEngine {

    public interface StateListener {

        void onState(String state);
    }

    private static Socket socket;

    private VpnEngine() {
    }

    public static void start(Context context, String server, StateListener listener) {
        int colon = server.lastIndexOf(':');
        Socket connection = new Socket();
        try {
            connection.connect(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))), 10000);
        } catch (IOException e) {
            listener.onState("");
            return;
        }
        stop();
        socket = connection;
        listener.onState("CONNECTED");
    }

    public static void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }
}
