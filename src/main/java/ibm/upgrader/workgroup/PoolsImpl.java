/*
 * The store operations PoolsDB relies on. init and loadPools return the Pools map; the other
 * methods change it by pool name, update id or machine id; the last two register PoolsListeners.
 */
package ibm.upgrader.workgroup;

/** The store behind PoolsDB. */
public interface PoolsImpl {
    Pools init();
    Pools loadPools();
    void save();
    void close();
    void addPool(String pool, String nlsMsg);
    void editPool(String oldPool, String property, String newPool);
    void delPool(String pool);
    void addUpdate(String pool, String updateId);
    void delUpdate(String pool, String updateId);
    void delMachine(String mid);
    void addUpdateMachine(String pool, String updateId, String mid);
    void addPoolsListener(PoolsListener listener);
    void removePoolsListener(PoolsListener listener);
}
