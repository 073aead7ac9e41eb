// Stand-in for the outside AWT component library the console is written against (not available here).
package com.shafir.jct;

import java.awt.*;
import java.util.Vector;

/** A node of a JctViewContainer: caption, image, user data, children and details. */
public class JctNode {
    String caption;
    Image image;
    Object userData;
    JctNode parent;
    Vector children = new Vector();
    Vector details = new Vector();
    boolean expanded, selected;
    Color captionColor;

    public JctNode(String caption, Image image) {
        this.caption = caption;
        this.image = image;
    }

    public Object getUserData() { return userData; }
    public void setUserData(Object o) { userData = o; }
    public String getCaption() { return caption; }
    public void setCaption(String s) { caption = s; }
    public void setImage(Image i) { image = i; }
    public void setCaptionColor(Color c) { captionColor = c; }
    public int getNumChildren() { return children.size(); }
    public JctNode getChildAt(int i) { return (JctNode) children.elementAt(i); }
    public JctNode getParent() { return parent; }
    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean b) { expanded = b; }
    public void setSelected(boolean b) { selected = b; }

    public void insertChildAt(JctNode n, int i) {
        n.parent = this;
        children.insertElementAt(n, i);
    }

    public void removeChildAt(int i) {
        getChildAt(i).parent = null;
        children.removeElementAt(i);
    }

    public void removeAllChildren() {
        while (!children.isEmpty()) removeChildAt(0);
    }

    /** The text shown in details column col: the caption, then detail col-1. */
    String text(int col) {
        Object o = col == 0 ? caption : col <= details.size() ? details.elementAt(col - 1) : null;
        return o instanceof Label ? ((Label) o).getText() : o == null ? "" : (String) o;
    }

    public void setDetailAt(int i, Label l) {
        if (details.size() <= i) details.setSize(i + 1);
        details.setElementAt(l, i);
    }
}
