package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The manager's pools, saved in Pools.cbx. Each change is saved and told to the PoolsListeners.
 */
public class PoolsMgrImpl implements PoolsImpl {
    public static String dataFile = WorkGroupMgr.DBDIR + "Pools.cbx";
    private Pools pools;
    private Vector listeners = new Vector();

    public Pools init() {
        return loadPools();
    }

    /**
     * Reads Pools.cbx; a missing or unreadable file gives only the empty "ALL" pool. A reload fills
     * the Pools object already in use, so listeners told of it see the new pools.
     */
    public synchronized Pools loadPools() {
        Pools loaded;
        try {
            loaded = (Pools)Util.readObject(dataFile);
        } catch (Exception e) {
            Util.log("Creating new Pools database.");
            loaded = new Pools();
            loaded.put(PoolsDB.getAllPoolName(), new Pool());
        }
        if (pools == null)
            pools = loaded;
        else {
            pools.clear();
            pools.putAll(loaded);
        }
        tellListeners();
        return pools;
    }

    public synchronized void save() {
        Util.writeObject(dataFile, pools);
    }

    public void close() {
        save();
    }

    /** Saves the change, then tells the listeners. */
    private void changed() {
        save();
        tellListeners();
    }

    private void tellListeners() {
        for (Enumeration e = ((Vector)listeners.clone()).elements(); e.hasMoreElements();)
            ((PoolsListener)e.nextElement()).updatePools();
    }

    /** The machines of an update in a pool, both made when missing. */
    private Hashtable machines(String pool, String updateId) {
        Pool p = (Pool)pools.get(pool);
        if (p == null)
            pools.put(pool, p = new Pool());
        Hashtable h = (Hashtable)p.get(updateId);
        if (h == null)
            p.put(updateId, h = new Hashtable());
        return h;
    }

    public void addPool(String pool, String nlsMsg) {
        synchronized (this) {
            if (pools.get(pool) == null)
                pools.put(pool, new Pool());
        }
        changed();
    }

    /** Renames oldPool to newPool. */
    public void editPool(String oldPool, String property, String newPool) {
        synchronized (this) {
            Pool p = (Pool)pools.remove(oldPool);
            if (p != null)
                pools.put(newPool, p);
        }
        changed();
    }

    public void delPool(String pool) {
        pools.remove(pool);
        changed();
    }

    /** Adds the update with the machines that have it in "ALL". */
    public void addUpdate(String pool, String updateId) {
        synchronized (this) {
            machines(pool, updateId).putAll(machines(PoolsDB.getAllPoolName(), updateId));
        }
        changed();
    }

    public void delUpdate(String pool, String updateId) {
        Pool p = (Pool)pools.get(pool);
        if (p != null)
            p.remove(updateId);
        changed();
    }

    /** Drops the machine from every update of every pool, and updates left without machines. */
    public void delMachine(String mid) {
        synchronized (this) {
            for (Enumeration e = pools.elements(); e.hasMoreElements();) {
                Pool p = (Pool)e.nextElement();
                for (Enumeration u = p.keys(); u.hasMoreElements();) {
                    Object uid = u.nextElement();
                    Hashtable h = (Hashtable)p.get(uid);
                    h.remove(mid);
                    if (h.isEmpty())
                        p.remove(uid);
                }
            }
        }
        changed();
    }

    /** Adds the machine to the update in the pool and in "ALL". */
    public void addUpdateMachine(String pool, String updateId, String mid) {
        synchronized (this) {
            machines(pool, updateId).put(mid, mid);
            machines(PoolsDB.getAllPoolName(), updateId).put(mid, mid);
        }
        changed();
    }

    public void addPoolsListener(PoolsListener listener) {
        listeners.addElement(listener);
    }

    public void removePoolsListener(PoolsListener listener) {
        listeners.removeElement(listener);
    }
}
