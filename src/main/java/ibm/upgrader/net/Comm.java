package ibm.upgrader.net;

import java.io.IOException;

/**
 * Commands over HTTP: the command server, and requests to the manager and to machines' agents.
 */
public class Comm {
    public static void startServer(int port) throws IOException {
        throw new IOException("not yet");
    }

    public static CommandConnection httpRequest(String address, String cmd, String method, String params, String data) throws IOException {
        throw new IOException("not yet");
    }

    public static CommandConnection httpRequestMgr(String cmd, String method, String params, String data) throws IOException {
        throw new IOException("not yet");
    }

    public static void ftpRequest(String list, String targetDir) throws IOException {
        throw new IOException("not yet");
    }
}
