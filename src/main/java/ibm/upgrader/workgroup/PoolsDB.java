/*
 * Static front for the pool store: the constructor picks a PoolsImpl (from an installed factory,
 * else PoolsMgrImpl), keeps the Pools map that its init returns, and then rebuilds id2name. Read
 * methods query that cached map, while add, edit and delete calls are passed straight to the
 * implementation. A PoolsDB must be constructed before any method that uses impl or pools, since
 * both start null. id2name maps each update ID found on the GroupsDB machines to its display text,
 * and is rebuilt after every construction and load.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * Handles database of Pool info.
 *
 */
public class PoolsDB  {
    /**
     * Keys are update IDs and values their text; setId2Name assigns a new table, so a reference
     * taken earlier keeps the old contents.
     */
    public static Hashtable id2name = new Hashtable();
    public static Hashtable name2id = new Hashtable();

    private static Pools pools;
    private static PoolsImpl impl;
    /**
     * Read only in the constructor, so a factory set after a PoolsDB has been built has no effect
     * until another one is built.
     */
    private static PoolsImplFactory factory;
    public static int SUCCESS = 0;
    public static int FAILURE = 1;

    public PoolsDB() {
        // to override and use different implementation, use setPoolsImplFactory.
        impl = factory == null ? new PoolsMgrImpl() : factory.createPoolsImpl();
        pools = impl.init();
        setId2Name(); }

    /**
     * Replaces the cached map with what the implementation loads and rebuilds id2name, which
     * includes the one-second pause in setId2Name.
     */
    public static void loadDB() {
        pools = impl.loadPools();
        setId2Name(); }

    public static void saveDB() {
        impl.save(); }

    public static void close() {
        impl.close(); }

    public static String printDB() {
        return "PoolsDB:"+
               "\n\tpools="+pools.toString()+"\r\n"
              ;
            }

    public static boolean isEmpty() {
         return pools.isEmpty(); }

    public static String getAllPoolName() {
        return (NLSStrings.getString("default.group.label", "ALL")); }

    public static Enumeration getPools()  {
        return pools.elements(); }

    public static Enumeration getPoolNames() {
         return pools.keys(); }

    /**
     * An empty enumeration stands in for a missing ALL pool, so callers can iterate without a null
     * check.
     */
    public static Enumeration getAllUpdates() {
        Pool allPool = getAllPool();
        if (allPool != null)
           return (getAllPool().getUpdates());
        return (new Hashtable().elements());
     }

    public static Enumeration getAllUpdateIDs() {
        return (id2name.keys());
     }


    /**
     * For an unknown pool name this returns an empty enumeration instead of null.
     */
    public static Enumeration getUpdates(String poolName) {
        Pool pool = getPool(poolName);
        if (pool != null)
           return (pool.elements());
        return (new Vector().elements());
     }

    public static Enumeration getUpdateIDs(String poolName) {
        Pool pool = getPool(poolName);
        if (pool != null)
           return (pool.keys());
        return (new Vector().elements());
     }

    /**
     * The ALL pool is stored under the localized label from getAllPoolName ("ALL" when no bundle
     * is loaded), so the lookup only works while that label matches the stored key.
     */
    public static Pool getAllPool() {
        return (Pool)pools.get(getAllPoolName()); }

    public static Pool getPool(String poolName) {
        return (Pool)pools.get(poolName); }

    /**
     * Updates are looked up only in the ALL pool; each value is a table whose keys getMachines
     * treats as machine IDs.
     */
    public static Hashtable getUpdate(String updateName) {
        Pool allPool = getAllPool();
        if (allPool == null)
            return  null;
        return (Hashtable)allPool.get(updateName); }

    public static Enumeration getMachines(String updateName) {
        Hashtable machines = getUpdate(updateName);
        if (machines == null)
            return new Vector().elements();
        else
            return (machines.keys()); }
    //***** DB Handling Methods *****
    public static void addPool(String poolName, String nlsMsg) {
        impl.addPool(poolName, nlsMsg); }

    public static void editPool(String oldPool, String property, String newPool) {
        impl.editPool(oldPool, property, newPool); }

    public static void delPool(String pool) {
        impl.delPool(pool); }

    public static void addUpdate(String pool, String updateName) {
        impl.addUpdate(pool, updateName); }

    public static void delUpdate(String pool, String updateName) {
        impl.delUpdate(pool, updateName); }

    public static void delMachine(String machName) {
        impl.delMachine(machName); }

    public static void addUpdateMachine(String pool, String updateName, String machID) {
        impl.addUpdateMachine(pool, updateName, machID); }

    // listeners
    public static void addPoolsListener(PoolsListener listener) {
        impl.addPoolsListener(listener);
    }

    public static void removePoolsListener(PoolsListener listener) {
        impl.removePoolsListener(listener);
    }

    /**
     * A second call logs an error but still replaces the factory.
     */
    public static synchronized void setPoolsImplFactory(PoolsImplFactory factory) {
        if (PoolsDB.factory != null) {
            Util.log("Error - PoolsImplFactory set");
        }
        PoolsDB.factory = factory;
    }

    /**
     * The table is swapped for an empty one before it is refilled; getAllUpdateIDs is not
     * synchronized and can see it empty or partial meanwhile.
     */
    public static synchronized void setId2Name() {
            id2name = new Hashtable();
                
                // short pause before reading the machines
                try {
							// The pause holds the class lock, so getUpdateText and setUpdateText
							// wait for the whole rebuild.
							Thread.sleep(1000);
						} catch (Exception e) {
							Util.log (e);
						}
            for (Enumeration machines = GroupsDB.getMachines(); machines.hasMoreElements();) {
                Machine machine = (Machine)machines.nextElement();
                for (Enumeration updates = machine.getUpdates(); updates.hasMoreElements();) {
                    MachineUpdate mUpdate = (MachineUpdate)updates.nextElement();
                    // When several machines report the same ID, the text from the last machine
                    // enumerated wins.
                    id2name.put(mUpdate.getID(), mUpdate.getText());
                }
            }
    }

    /**
     * Returns null for an ID not seen on any machine and not set by setUpdateText.
     */
    public static synchronized String getUpdateText(String mId) {
        return (String) id2name.get(mId);

    }

    /**
     * An entry added here is lost at the next setId2Name unless a machine also reports that ID.
     */
    public static synchronized void setUpdateText(String mId, String text) {
        id2name.put(mId, text);
    }
}
