package ibm.upgrader.workgroup;

/** Told after each change of the pools. */
public interface PoolsListener {
    void updatePools();
}
