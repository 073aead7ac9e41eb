// Stand-in for the outside AWT component library the console is written against (not available here).
package com.shafir.jct;

/** Column alignment constants of the details view. */
public class JctGridDesc {
    public static final int ALIGN_LEFT = 0, ALIGN_CENTER = 1;
}
