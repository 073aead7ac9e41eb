package ibm.upgrader.gui;

import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.Machine;

import java.util.StringTokenizer;

/** Text helpers of the status tab. */
public class StatusGUIImpl {
    /** The machine ids of a task target as machine names, space separated; unknown ids stay. */
    public static String returnPretty(String target) {
        String s = "";
        for (StringTokenizer t = new StringTokenizer(target); t.hasMoreTokens();) {
            String id = t.nextToken();
            Machine m = GroupsDB.getMachine(id);
            s += (s.length() == 0 ? "" : " ") + (m == null ? id : m.getName());
        }
        return s;
    }
}
