// Stand-in for the command class of the service node library: a command code sent to a destination
// service with input parms; the service fills in the output parms and the return code.
package com.tivoli.twg.libs;

import java.util.Vector;

public class Command {
    private long code;
    private long rc = -1;
    private String dest = "";
    private Vector in = new Vector();
    private Vector out = new Vector();

    public Command(long code) {
        this.code = code;
    }

    public long CommandCode() {
        return code;
    }

    public void SetDestinationAddress(String dest) {
        this.dest = dest;
    }

    public String DestinationAddress() {
        return dest;
    }

    public void AddInputParm(byte[] parm) {
        in.addElement(parm);
    }

    public byte[] InputParm(int i) {
        return (byte[]) in.elementAt(i);
    }

    /** The local services answer at once, so no time-out applies. */
    public void SetTimeOut(long ms) {
    }

    public long ReturnCode() {
        return rc;
    }

    public void SetReturnCode(long rc) {
        this.rc = rc;
    }

    public void AddOutputParm(byte[] parm) {
        out.addElement(parm);
    }

    public int NumOutputParms() {
        return out.size();
    }

    public byte[] OutputParm(int i) {
        return (byte[]) out.elementAt(i);
    }
}
