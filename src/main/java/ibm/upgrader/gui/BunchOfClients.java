package ibm.upgrader.gui;

import java.util.Enumeration;

/** A summary row per machine (skeleton). */
public class BunchOfClients extends SummaryBunch {
    static Enumeration getAll() { return null; }
    static void cleanup() { }
    static void doPool(String caption) { }
    static void doUpdate(String id) { }
}
