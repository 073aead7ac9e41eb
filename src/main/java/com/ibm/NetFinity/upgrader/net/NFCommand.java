/*
 * A Command built from its numeric code, adding nothing else.
 */
package com.ibm.NetFinity.upgrader.net;

import com.tivoli.twg.libs.Command;

public class NFCommand extends Command {
    public NFCommand(long code) {
        super(code);
    }
}
