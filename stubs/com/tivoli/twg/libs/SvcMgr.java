// Stand-in for the local service manager of the systems-management agent: starts and stops the
// "Gatherer3.0" service, records a reboot request (printed, never carried out) and passes other
// commands to the started service that they name. System property sysinfo.fail=true fails starts.
package com.tivoli.twg.libs;

import java.util.Hashtable;

public class SvcMgr {
    private static final long START = 0x0101, STOP = 0x0102, REBOOT = 260;
    private static Hashtable services = new Hashtable();
    private static int reboots = 0;

    static synchronized void Dispatch(Command cmd) {
        // a trailing NUL of the destination or service name is ignored (trim drops it)
        String dest = cmd.DestinationAddress().trim();
        long code = cmd.CommandCode();
        long rc = 1;
        if (!dest.equals("SvcMgr")) {
            Gatherer g = (Gatherer) services.get(dest);
            rc = g == null ? 2 : g.Handle(cmd);
        } else if (code == REBOOT) {
            reboots++;
            System.out.println("SvcMgr: reboot request " + reboots + " recorded, not carried out");
            rc = 0;
        } else {
            String name = new String(cmd.InputParm(0)).trim();
            if (code == START && name.equals("Gatherer3.0") && !Boolean.getBoolean("sysinfo.fail")) {
                if (!services.containsKey(name)) {
                    services.put(name, new Gatherer());
                }
                rc = 0;
            } else if (code == STOP && services.remove(name) != null) {
                rc = 0;
            }
        }
        cmd.SetReturnCode(rc);
    }
}
