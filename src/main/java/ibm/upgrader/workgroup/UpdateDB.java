package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A system type's update table: per update id its fields (Text, Doc-Files, Diskette, Removeable,
 * Interactive, Reboot, Ifix, Repair, Apply, Remove), read from Properties text with keys
 * "<updateId>.<Field>" (the id is the part before the first '.').
 */
public class UpdateDB implements Serializable {
    private Hashtable updates = new Hashtable();

    public UpdateDB() {
    }

    public UpdateDB(String table) {
        Properties p = new Properties();
        try {
            p.load(new StringReader(table));
        } catch (IOException e) {
            Util.log(e);
        }
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            int dot = key.indexOf('.');
            if (dot <= 0)
                continue;
            String id = key.substring(0, dot);
            Properties fields = (Properties)updates.get(id);
            if (fields == null)
                updates.put(id, fields = new Properties());
            fields.put(key.substring(dot + 1), p.getProperty(key));
        }
    }

    /** null when the update or field is absent. */
    public String get(String id, String field) {
        Properties fields = (Properties)updates.get(id);
        return fields == null ? null : fields.getProperty(field);
    }

    public Enumeration getIDs() {
        return updates.keys();
    }
}
