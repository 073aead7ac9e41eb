/*
 * Properties table whose keys are SystemProps.toString text and whose values are serialized
 * UpdateDB objects kept as ISO-8859-1 strings; getUpdateDB finds the system's entry and
 * deserializes it.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

public class SysProp extends Properties implements Serializable {

    public UpdateDB getUpdateDB(SystemProps sysObj) {
        try {
            for (Enumeration sysProps = propertyNames(); sysProps.hasMoreElements();) {
                String sysKey = (String)sysProps.nextElement();
                // Turns a key such as "{a=1, b=2}" into "a=1\n b=2", which Properties.load reads
                // as two entries since it skips leading blanks.
                String sysKeyTrans = sysKey.replace('{',' ').replace('}',' ').replace(',',
                                                                                      '\n').trim();
                ByteArrayInputStream sysIn = new ByteArrayInputStream(sysKeyTrans.getBytes());
                SystemProps tmpProps = new SystemProps();
                tmpProps.load(sysIn);

                if (tmpProps.equals(sysObj)) {
                    // found system
                    String updates = getProperty(sysKey, "");
                    // An empty value marks a system registered by SysPropDB.newSysAttributes with
                    // no stored table yet; it yields null.
                    if (updates.equals("")) {
                        Util.log("could not find value??");
                        return null;
                    }
                    // ISO-8859-1 maps each char back to one byte, recovering exactly the bytes
                    // SysPropDB.setUpdateDB stored.
                    ByteArrayInputStream in = new ByteArrayInputStream(updates.getBytes("ISO-8859-1"));
                    return (UpdateDB)(new ObjectInputStream(in)).readObject();
                }
            }
            // A system with no key yields a fresh empty UpdateDB, whereas a registered system
            // without a table or any error yields null.
            return new UpdateDB();
        }
        catch (Exception e) {
            Util.log("SysProp.getUpdateDB:"+e);
            e.printStackTrace();
            return null;
       }
   } 
}
