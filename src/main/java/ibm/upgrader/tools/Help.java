package ibm.upgrader.tools;

import ibm.upgrader.workgroup.SettingsDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shows a page with the browser command of the settings. */
public class Help {

    /** Starts the browser command with the url as last argument, without waiting for it. */
    public void gotoPage(String url, boolean newWindow) {
        try {
            List cmd = new ArrayList(Arrays.asList(SettingsDB.get("browser").trim().split(" +")));
            cmd.add(url);
            new ProcessBuilder(cmd).inheritIO().start();
        } catch (Exception e) {
            Util.log("Help.gotoPage: " + url);
            Util.log(e);
        }
    }
}
