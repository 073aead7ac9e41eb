package ibm.upgrader.workgroup;

/** Lets PoolsDB run on another PoolsImpl. */
public interface PoolsImplFactory {
    PoolsImpl createPoolsImpl();
}
