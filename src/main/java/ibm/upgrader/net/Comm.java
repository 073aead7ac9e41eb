/*
 * Carries commands as HTTP in both directions. startServer runs a fixed pool of eight threads,
 * counts open connections in MgrGlobal, and hands each exchange to serve. serve sends POSTs to
 * MgrEngine by path name and answers GETs with files from the base folder. httpRequest posts or
 * gets a command on "host:port" and wraps the UTF-8 reply in a CommandConnection. ftpRequest
 * downloads files by URL.
 */
package ibm.upgrader.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import ibm.upgrader.workgroup.MgrEngine;
import ibm.upgrader.workgroup.MgrGlobal;
import ibm.upgrader.workgroup.SettingsDB;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.StringTokenizer;
import java.util.concurrent.Executors;

/**
 * Commands over HTTP: the command server, and requests to the manager and to machines' agents.
 */
public class Comm {
    public static void startServer(int port) throws IOException {
        // A backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // The count goes up before serving. finally closes the exchange and takes the
                // count back down even when serve throws.
                MgrGlobal.addConnection(+1);
                try {
                    serve(ex);
                } finally {
                    ex.close();
                    MgrGlobal.addConnection(-1);
                }
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
    }

    /** POST /Command runs the command with the body as argument; GET /path sends a file of the base folder. */
    private static void serve(HttpExchange ex) throws IOException {
        // The leading slash is dropped, so "/Discover" becomes command "Discover", and a GET of
        // "/gifs/a.gif" names file "gifs/a.gif".
        String cmd = ex.getRequestURI().getPath().substring(1);
        byte[] reply = null;
        if (ex.getRequestMethod().equals("POST")) {
            String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            // Manager commands get the line "command body" and the caller's IP address. Client
            // commands get only the body.
            String line = cmd + " " + body, host = ex.getRemoteAddress().getAddress().getHostAddress();
            String result = "";
            switch (cmd) {
                case "GetUpdateInfo": result = MgrEngine.runMgrGetUpdateInfo(line, host); break;
                case "GetIcon": result = MgrEngine.runMgrGetIcon(line, host); break;
                case "BackupData": result = MgrEngine.runMgrBackupData(line, host); break;
                case "RestoreData": result = MgrEngine.runMgrRestoreData(line, host); break;
                case "WriteTempFile": result = MgrEngine.runMgrWriteTempFile(line, host); break;
                case "Discover": result = MgrEngine.runClientDiscover(body); break;
                case "Apply": result = MgrEngine.runClientApply(body); break;
                case "Remove": result = MgrEngine.runClientRemove(body); break;
                // An unknown command clears cmd, so the reply stays null and the answer is 404.
                default: cmd = null;
            }
            if (cmd != null)
                reply = (result == null ? "" : result).getBytes("UTF-8");
        } else {
            File base = new File(MgrGlobal.getBaseDir()).getCanonicalFile();
            File f = new File(base, cmd).getCanonicalFile();
            // A file is sent only if its canonical path is inside the base folder and it is a
            // regular file. The base folder itself, folders and missing files all get 404.
            if (f.getPath().startsWith(base.getPath() + File.separator) && f.isFile())
                reply = Files.readAllBytes(f.toPath());
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            // A length of -1 tells HttpServer there is no body, which is how an empty result is
            // sent.
            ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            ex.getResponseBody().write(reply);
        }
    }

    /** address is "host:port"; a reply other than 200 throws IOException. */
    public static CommandConnection httpRequest(String address, String cmd, String method, String params, String data) throws IOException {
        // params become the query string only when they are not null and not empty.
        URL url = new URL("http://" + address + "/" + cmd + (params == null || params.equals("") ? "" : "?" + params));
        HttpURLConnection c = (HttpURLConnection)url.openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
        }
        // Any status other than 200 throws, with the URL and the status code in the message.
        if (c.getResponseCode() != 200)
            throw new IOException(url + ": " + c.getResponseCode());
        InputStream in = c.getInputStream();
        String content = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return new CommandConnection(content);
    }

    public static CommandConnection httpRequestMgr(String cmd, String method, String params, String data) throws IOException {
        // The address is built from the mgr.host and mgr.port settings.
        return httpRequest(SettingsDB.get("mgr.host") + ":" + SettingsDB.get("mgr.port"), cmd, method, params, data);
    }

    /** Fetches each ';'-separated URL into base folder + targetDir + "docs", under its own file name. */
    public static void ftpRequest(String list, String targetDir) throws IOException {
        // The folder is created only once the first URL is reached, so an empty list creates
        // nothing.
        File dir = new File(MgrGlobal.getBaseDir() + targetDir + "docs");
        for (StringTokenizer t = new StringTokenizer(list, ";"); t.hasMoreTokens();) {
            URL url = new URL(t.nextToken().trim());
            dir.mkdirs();
            InputStream in = url.openStream();
            // The file name is the last part of the URL path. An existing file with that name is
            // replaced.
            Files.copy(in, new File(dir, new File(url.getPath()).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }
    }
}
