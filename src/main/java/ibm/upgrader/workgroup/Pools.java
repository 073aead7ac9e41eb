package ibm.upgrader.workgroup;

import java.util.Hashtable;

/** Pool name -> Pool. */
public class Pools extends Hashtable {
}
