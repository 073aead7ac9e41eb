package ibm.upgrader.gui;

import ibm.upgrader.workgroup.Machine;

import java.util.Enumeration;

/** A summary row per update (skeleton). */
public class BunchOfUpdates extends SummaryBunch {
    static Enumeration getAll() { return null; }
    static void cleanup() { }
    static void doMachine(Machine m) { }
}
