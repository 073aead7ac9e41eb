/*
 * One task's progress. StatusDB writes done and state directly through package access. state is
 * volatile because StatusDB sets it without a lock in change and catchTask. done is bumped only
 * while holding the record's own lock.
 */
package ibm.upgrader.workgroup;

/**
 * A task's status: state 1 running, 2 suspended, 3 stopped, 4 deleted, 5 completed.
 */
public class StatusRecord {
    private String id, threadGroupName, name, target;
    private int total;
    int done;
    volatile int state = 1;

    StatusRecord(String id, String threadGroupName, String name, String target, int total) {
        this.id = id;
        this.threadGroupName = threadGroupName;
        this.name = name;
        this.target = target;
        this.total = total;
    }

    public String getId() { return id; }
    public String getThreadGroupName() { return threadGroupName; }
    public String getName() { return name; }
    public String getTarget() { return target; }
    public int getTotal() { return total; }
    public int getDone() { return done; }
    public int getState() { return state; }
}
