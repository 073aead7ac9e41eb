package ibm.upgrader.gui;

import java.util.Hashtable;

/** One row of a summary tab (skeleton). */
public class SummaryBunch {
    static Hashtable allUpdates = new Hashtable();
    static Hashtable allClients = new Hashtable();

    static int getBunchSize() { return 0; }
    String getApplyInfo() { return null; }
    String getText() { return null; }
    String getID() { return null; }
    String getInfo() { return null; }
    int getCanBeApplied() { return 0; }
    int getCanBeRemoved() { return 0; }
    int getWillBeApplied() { return 0; }
    int getWillBeRemoved() { return 0; }
    String getApplyText() { return null; }
    String getRemoveText() { return null; }
    String getSelectText() { return null; }
}
