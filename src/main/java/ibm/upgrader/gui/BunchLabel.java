/*
 * Shows the caption of one summary cell and, for update bunches, collects attribute texts that pop
 * up while the mouse is pressed on it. adjust sets the caption and id and, for anything other than
 * a client bunch, asks GroupsDB which flags hold for that machine and update. The attributes are
 * stored as one ';'-joined string. The mouse adapter splits that string into a list inside a
 * borderless Window and disposes it on release or exit.
 */
package ibm.upgrader.gui;

import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

/**
 * holds the description of the current cell
 * clicking on the cell can show more info
 * Note: this class and BunchLine probably need to be reorganized;  the member
 * vars could probably reside in BunchLine
 *
 * @see BunchLine
 * @see GroupsDB
 * @see NLSStrings
 */

public class BunchLabel extends Label {
  
  final static int MAX_ATTRIBUTES = 4;
  
  static class IMouseAdapter extends MouseAdapter{
    private BunchLabel owner = null;
    Frame top = null;
    Window popup = null;

    public IMouseAdapter(BunchLabel o) {
      super();
      owner = o;
      top = WorkGroupMgrApp.getFrame(null);
      popup = null;
    }

    public void mousePressed(MouseEvent mevt){
      popItUp();
    }

    public void popItUp(){
      if (owner.hasAttributes() == false) {
	return;
      }
      Rectangle r=null, rr=null;
      popup = new Window(top);
      List l = new List();
      // Each entry ends in ';', and StringTokenizer drops the empty token after the last one, so
      // each flag gives exactly one list row.
      StringTokenizer st = new StringTokenizer( owner.getAttributes(), ";" );
      while (st.hasMoreTokens()){
	l.add( st.nextToken() );
      }
      popup.add(l);
      popup.pack();
      r = new Rectangle(owner.getLocationOnScreen(), owner.getSize());
      rr = popup.getBounds();
      // Centres the popup on the label's left edge, with its bottom at the label's top on screen.
      popup.setLocation(r.x-rr.width/2, r.y-rr.height);
      popup.show();
    }

    public void mouseReleased(MouseEvent mevt){
      // Releasing the button or leaving the label closes the popup, so it only stays up while the
      // button is pressed.
      if (popup != null){
        popup.dispose();
      }
    }

    public void mouseExited(MouseEvent mevt){
      if (popup != null){
        popup.dispose();
      }
    }
  }
  
  /**
   * Each label is looked up once, when the class loads, and supplies one popup row.
   */
  static String DISKETTE_REQUIRED = NLSStrings.getString("admin.diskette.required.label", "Diskette required");
  static String CAN_BE_REMOVED = NLSStrings.getString("admin.update.can.be.removed.label", "Update can be removed");
  static String PROMPT = NLSStrings.getString("admin.update.will.prompt.label", "Update will prompt for responses");
  static String REBOOT = NLSStrings.getString("admin.update.requires.reboot.label", "Update will require a reboot");

  private String caption;
  private String id;
  private String attributes;

  /**
   * attributes is never null, because the constructor and adjust are the only places that assign
   * it and both start from "".
   */
  private  boolean hasAttributes(){
    if (attributes.equals(""))
      return false;
    return true;
  }
  
  public BunchLabel(){
    this("");
  }

  public BunchLabel(String caption) {
    super();
    this.caption = caption;
    attributes = "";
    id = null;
    addMouseListener(new IMouseAdapter(this));
  }
  
  public void setCaption(String s){
    // Both the stored caption and the visible text change here; text set directly through
    // Label.setText leaves getCaption unchanged.
    caption = s;
    super.setText(caption);
  }

  public String getCaption(){
    return caption;
  }

  public void setID(String s){
    id = s;
  }

  public String getID(){
    return id;
  }
  
  public String getAttributes(){
    return attributes;
  }

  public void adjust(String s, SummaryBunch sb){
    setCaption(s);
    id = sb.getID();
    // The reset stops flags of a bunch shown earlier in this label from carrying over.
    attributes = "";
    if (sb instanceof BunchOfClients) {
      return;
    }
    // The trimmed info supplies the machine id and the bunch id is the update id; for an info of "
    // M1 extra", the lookups use M1.
    String sMid = sb.getInfo().trim();
    String sUid = id;
    System.out.println("DBG: mid=" + sMid);
    System.out.println("DBG: uid=" + sUid);
    // keep only the part before the first space
    int idx = sMid.indexOf(" ");
    if (idx != -1) {
      sMid = sMid.substring(0, idx);
      System.out.println("DBG: mid1=" + sMid + ".");
    }
    // Each flag that holds appends its text and ';'. With diskette and reboot set, the popup shows
    // those two rows.
    if (GroupsDB.getUpdateDiskette(sMid, sUid)) {
      attributes += DISKETTE_REQUIRED + ";";
    }
    if (GroupsDB.getUpdateRemoveable(sMid, sUid)) {
      attributes += CAN_BE_REMOVED + ";";
    }
    if (GroupsDB.getUpdateInteractive(sMid, sUid)) {
      attributes += PROMPT + ";";
    }
    if (GroupsDB.getUpdateReboot(sMid, sUid)) {
      attributes += REBOOT + ";";
    }
  }
  
}
