package ibm.upgrader.workgroup;

import java.io.File;

/**
 * State shared by the whole program: its base folder, whether it runs as a machine's agent, and
 * the command requests in progress.
 */
public class MgrGlobal {
    private static String baseDir = new File("").getAbsolutePath() + File.separator;
    private static boolean client = false;
    private static int connections = 0;

    public static String getBaseDir() {
        return baseDir;
    }

    /**
     * The folder is made absolute and given a trailing separator.
     */
    public static void setBaseDir(String dir) {
        baseDir = new File(dir).getAbsolutePath() + File.separator;
    }

    public static boolean isClient() {
        return client;
    }

    public static void setClient(boolean isClient) {
        client = isClient;
    }

    public static synchronized int getConnections() {
        return connections;
    }

    /**
     * +1 when a request starts, -1 when it ends.
     */
    public static synchronized void addConnection(int delta) {
        connections += delta;
    }
}
