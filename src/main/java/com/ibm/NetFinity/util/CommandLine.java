package com.ibm.NetFinity.util;

import ibm.upgrader.workgroup.MgrGlobal;

/** Where the program runs from: its base folder. */
public class CommandLine {
    public static String EXEPath() {
        return MgrGlobal.getBaseDir();
    }
}
