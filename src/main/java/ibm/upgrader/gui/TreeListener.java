package ibm.upgrader.gui;

/** Told of the nodes selected in a tree. */
public interface TreeListener {
    void handleTree(Object nodes);
}
