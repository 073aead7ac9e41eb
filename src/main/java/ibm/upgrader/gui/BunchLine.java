package ibm.upgrader.gui;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.CommandConnection;
import ibm.upgrader.workgroup.GroupsDB;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.util.Hashtable;

/**
 * holds what is shown on each cell.
 * each cell shows an image, the description, and a list of light switches.
 * clicking on them may change their images and/or change underlying bits
 * in data structures so all affected panels may be changed in sync.
 *
 * @see CXSummaryBehavior
 * @see CXSummaryData
 */
public class BunchLine {
  
  SummaryJB checkJB, imageJB, n1JB, applyJB, existsJB, selectJB;
  BunchLabel nameJB;
  /**
   * Keyed by update id and shared by all rows. The default image is cached too, so an id whose
   * fetch failed is not requested again.
   */
  static Hashtable imageCache = new Hashtable();
  static Image updateImg = WorkGroupMgrApp.getImage("gifs/CyberExpress.gif");
  static Image clientImg = WorkGroupMgrApp.getImage("gifs/Client.gif");
  CXSummaryBehavior processor;
  boolean inApplyTab;

  /**
   * All buttons report to the same processor. The type numbers set below differ per button.
   */
  public BunchLine(CXSummaryBehavior p, boolean apply) {
    processor = p;
    inApplyTab = apply;
    
    checkJB = new SummaryJB(null, null, new Dimension(32, 32), null, 1, null, null, null);
    checkJB.setButtonType(1);
    checkJB.setTextPosition(2);
    checkJB.addActionListener(processor);

    imageJB = new SummaryJB(null, null, new Dimension(32, 32), null, 1, null, null, null);
    imageJB.setButtonType(2);
    imageJB.addActionListener(processor);

    nameJB = new BunchLabel();
    nameJB.setBackground(Color.lightGray);

    applyJB = new SummaryJB("  ", null, null, null, 1, null, null, null);
    applyJB.setButtonType(4);
    applyJB.addActionListener(processor);

    existsJB = new SummaryJB("  ", null, null, null, 1, null, null, null);
    existsJB.setButtonType(5);
    existsJB.addActionListener(processor);

    selectJB = new SummaryJB("  ", null, null, null, 1, null, null, null);
    selectJB.setButtonType(6);
    selectJB.addActionListener(processor);

    // default look
    setStyle(3);
  }
  
  public SummaryJB getCheckJB(){
    return checkJB;
  }

  public SummaryJB getImageJB(){
    return imageJB;
  }

  public BunchLabel getNameJB(){
    return nameJB;
  }

  public SummaryJB getApplyJB(){
    return applyJB;
  }

  public SummaryJB getExistsJB(){
    return existsJB;
  }

  public SummaryJB getSelectJB(){
    return selectJB;
  }

  public boolean isInApplyTab(){
    return inApplyTab;
  }

  public void setStyle(int s){
    getCheckJB().setViewStyle(s);
    getImageJB().setViewStyle(s);
    getApplyJB().setViewStyle(s);
    getExistsJB().setViewStyle(s);
    getSelectJB().setViewStyle(s);
  }

  /**
   * Blanks and disables every part of an unused row, using the same style 3 as a new row.
   */
  public void flatOut(){
    setStyle(3);
    SummaryJB s;
    s = getCheckJB();
    s.setImage(null);
    s.setEnabled(false);
    s = getImageJB();
    s.setImage(null);
    s.setEnabled(false);
    getNameJB().setText(null);
    s = getApplyJB();
    s.setCaption(null);
    s.setEnabled(false);
    s = getExistsJB();
    s.setCaption(null);
    s.setEnabled(false);
    s = getSelectJB();
    s.setCaption(null);
    s.setEnabled(false);
  }

  public void adjust(SummaryBunch sb){
    setStyle(1);
    SummaryJB s;
    Image im;
    int style;
    s = getCheckJB();
    s.setEnabled(true);
    s.adjust(sb, isInApplyTab());
    int n = 0;
    // A client row's text is a machine id: its machine's name is shown, truncated like any text.
    StringBuffer stb = new StringBuffer(sb instanceof BunchOfClients ? GroupsDB.getMachine(sb.getText()).getName() : sb.getText());

    FontMetrics fm = nameJB.getFontMetrics(nameJB.getFont()); 
     
    char[] c = new char[stb.length()]; 
    stb.getChars(0, stb.length(), c, 0); 

    // Example: a 100 px wide label with a 4 px '.' leaves avail = 88. With 10 px characters, 8 fit
    // (80) and the 9th reaches 90 > 88, so the text becomes 8 characters plus "...". Before layout
    // the width can be 0; avail is then negative and only "..." is shown.
    int stringLen = fm.charsWidth(c, 0, c.length); 
    int width = nameJB.getSize().width;
     
    if (stringLen > width){ 
        // we need to truncate and apppend ... 

        // (width of three connected dots) 
   	int avail = width - (3*fm.charWidth('.')); 
     	int fit = 0; 
        int fitWidth = 0;
        for (fit = 0;   fit < c.length;   fit++){ 
            fitWidth += fm.charWidth(c[fit]); 

            if (fitWidth > avail){ 
                break;
            } 
        } 

        // The loop always breaks, since the total width exceeds width and so exceeds avail. fit
        // is therefore the index of the first character that overflows.
        stb.setLength(fit);   // fit is the number of acceptable chars 
        stb.append("...");
    } 

    String caption = stb.toString();
    style = 1;
    CommandConnection cc = null;
    im = updateImg;
    if (sb instanceof BunchOfClients){
      im = clientImg;
      style = 4;
    }
    else{
      // fetch its id and pull its "custom" icon
      String id = sb.getID();
      im = (Image) imageCache.get(id);
      if (im == null){
        // A failed request is swallowed. cc stays null and the default icon is used.
        try{
          cc = Comm.httpRequestMgr("GetIcon", "POST", "", id);
        }catch(Exception excp){
        }
        im = null;
        // A reply of "FALSE" means no custom icon. Any other content is used as the image path.
        if (cc != null && !(((String)cc.content).equals("FALSE"))){
          im = WorkGroupMgrApp.getImage((String)cc.content);
        }
        if (im == null){
          im = updateImg;
        }
        imageCache.put(id, im);
      }
    }
    nameJB.adjust(caption, sb);
    s = getImageJB();
    s.setImage(im);
    s.setStyle(style);
    // Client images (style 4) are shown but cannot be clicked.
    if (style != 4){
      s.setEnabled(true);
    }
    else{
      s.setEnabled(false);
    }
    s.setiID(sb.getID());
    s = getApplyJB();
    // The apply tab counts updates that can be applied; otherwise the count is of those that can
    // be removed. Each count button is enabled only when its count is above 0.
    n = isInApplyTab() ? sb.getCanBeApplied() : sb.getCanBeRemoved();
    String n1 = Integer.toString(n);
    s.setiInfo(isInApplyTab() ? sb.getApplyText() : sb.getRemoveText());
    s.setiID(sb.getID());
    s.setiText(sb.getInfo());
    s.setCaption(n1);
    s.setEnabled(n > 0);
    s = getExistsJB();
    // This button shows the removable count in both tabs.
    n = sb.getCanBeRemoved();
    n1 = Integer.toString(n);
    s.setiInfo(sb.getRemoveText());
    s.setCaption(n1);
    s.setEnabled(n > 0);
    s = getSelectJB();
    n = isInApplyTab() ? sb.getWillBeApplied() : sb.getWillBeRemoved();
    n1 = Integer.toString(n);
    s.setiInfo(sb.names(isInApplyTab() ? SummaryBunch.WILL_APPLY : SummaryBunch.WILL_REMOVE));
    s.setCaption(n1);
    s.setEnabled(n > 0);
    // Tells each count button whether this row is an update rather than a client.
    boolean b = sb instanceof BunchOfUpdates;
    
    applyJB.setInClientTab( b);
    existsJB.setInClientTab( b );
    selectJB.setInClientTab( b );
  }
}
