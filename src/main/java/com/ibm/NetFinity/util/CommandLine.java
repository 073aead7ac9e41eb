package com.ibm.NetFinity.util;

/** Where the program runs from (skeleton). */
public class CommandLine {
    public static String EXEPath() { return ""; }
}
