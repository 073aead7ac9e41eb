package ibm.upgrader.workgroup;

import java.util.Enumeration;
import java.util.Hashtable;

/** Update id -> Hashtable of its machine ids (key = value = mid). */
public class Pool extends Hashtable {
    public Enumeration getUpdates() {
        return keys();
    }
}
