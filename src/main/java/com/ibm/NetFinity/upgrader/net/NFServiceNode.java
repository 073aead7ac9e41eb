/*
 * Service node that installs the local service-node factory by reflection when none is set,
 * creates itself at once, and can send a command on its own thread.
 */
package com.ibm.NetFinity.upgrader.net;

import com.tivoli.twg.libs.Command;
import com.tivoli.twg.libs.ServiceNode;
import com.tivoli.twg.libs.ServiceNodeImplFactory;

import ibm.upgrader.tools.Util;

/**
 * A service node on the local services, created at once, that can also send without waiting.
 */
public class NFServiceNode extends ServiceNode {
    public NFServiceNode(String name) {
        super(name);
        // A failed factory load is only logged, and Create still runs.
        if (factory == null) {
            try {
                SetServiceNodeFactory((ServiceNodeImplFactory) Class.forName("com.tivoli.twg.libs.ServiceNodeLocalImplFactory")
                        .getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                Util.log(e);
            }
        }
        Create();
    }

    /**
     * Returns at once; any failure of the send is only logged, never reported to the caller.
     */
    public void SendAsynchCommand(final Command cmd) {
        new Thread() {
            public void run() {
                try {
                    SendCommand(cmd);
                } catch (Exception e) {
                    Util.log(e);
                }
            }
        }.start();
    }
}
