// Stand-in for the outside AWT component library the console is written against (not available here).
package com.shafir.jct;

import java.awt.Panel;

/** A plain panel. */
public class JctPanel extends Panel {
}
