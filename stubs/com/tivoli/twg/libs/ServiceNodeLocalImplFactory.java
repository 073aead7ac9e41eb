// Stand-in for the local service node factory of the service node library: commands go to the
// services of this machine (SvcMgr).
package com.tivoli.twg.libs;

import java.net.InetAddress;

public class ServiceNodeLocalImplFactory implements ServiceNodeImplFactory {
    public String LocalSystemName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "localhost";
        }
    }

    /** No optional features. */
    public int GetFeatureFlags() {
        return 0;
    }

    public void Dispatch(Command cmd) {
        SvcMgr.Dispatch(cmd);
    }
}
