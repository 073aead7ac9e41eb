/*
 * Acts as the apply variant of the summary tab. It supplies the select-all and unselect-all
 * images, tooltips and command strings, reads each bunch's apply information, and draws its rows
 * from BunchOfUpdates and SummaryBunch. fillBunch rebuilds the set of updates from the tree nodes
 * in lastNodes: it adds the machines behind each group or machine node and reports what was chosen
 * through the applet's status line.
 */
package ibm.upgrader.gui;

import com.shafir.jct.JctNode;

import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Enumeration;

/**
 * the "upgrader/updates/status/apply" tab - the 2nd tab
 */

public class ApplyAloneTab extends CXSummaryBehavior implements CXSummaryData {

/**
 * creates the 2nd tab
 * @param	wmApplet	inherited from superclass
 * @param	caption		inherited from superclass
 * @param	ct		inherited from superclass
 * @see CXSummaryBehavior
 */
  public ApplyAloneTab(WorkGroupMgrApp wmApplet, String caption, ClientTab ct, Image i, Dimension d) {
    super(wmApplet, caption, ct, i, d);
    setupTab();
  }

  public Image getSelectAllGif(){
    return WorkGroupMgrApp.getImage("gifs/sallad.gif");
  }

  public Image getUnSelectAllGif(){
    return WorkGroupMgrApp.getImage("gifs/unsallad.gif");
  }

  public String getSelectAllTip(){
    return NLSStrings.getString("clientupdatetab.selad.tiptext", "Select all updates that can be applied");
  }

  public String getUnSelectAllTip(){
    return NLSStrings.getString("clientupdatetab.unselad.tiptext", "Unselect all updates that can be applied");
  }

  public String getSelectAllCmd(){
    return NLSStrings.getString("clientupdatetab.applieson", "Applies on");
  }

  public String getUnSelectAllCmd(){
    return NLSStrings.getString("clientupdatetab.appliesoff", "Applies off");
  }

  /**
   * The machine list shown for a bunch in this tab comes from the bunch's apply information.
   */
  public String getMList(SummaryBunch sb){
    return sb.getApplyInfo();
  }

  public Enumeration allOfTheBunch(){
    return BunchOfUpdates.getAll();
  }

  public SummaryBunch getOneBunch(String key){
    return (SummaryBunch) SummaryBunch.allUpdates.get(key);
  }

  public int getBunchSize(){
    return SummaryBunch.getBunchSize();
  }

  public boolean applyTab() {
    return true;
  }

  public void fillBunch() {
    // Cleanup is called once, before any node is walked, so every doMachine call below follows it.
    BunchOfUpdates.cleanup();
    Enumeration ee = lastNodes.elements();
    while (ee.hasMoreElements()) {
      JctNode node = (JctNode) ee.nextElement();
      JctNode root = clientTab.treeView.getRoot();
      JctNode parent = root;
      // Selecting the root only reports how many groups it holds; it adds no machines.
      if (node == parent) {
        applet.setStatusInfo("View contains " + node.getNumChildren() + " groups.");
      }
      // The root or a null node is skipped; the nodes after it are still added.
      if (node == parent || node == null) {
        continue;
      }
      parent = node.getParent();
      // A node whose parent is the root is a group, and each child's user data is a machine id.
      // For a group "A" with three children, doMachine is called three times and the status reads
      // Group "A" contains 3 machines.
      if (parent == root) {
        for (int i=0; i<node.getNumChildren(); i++) {
          BunchOfUpdates.doMachine(GroupsDB.getMachine((String)node.getChildAt(i).getUserData()));
        }
        applet.setStatusInfo("Group \"" + node.getCaption() + "\" contains " + node.getNumChildren() + " machines.");
      }
      else {
	// Any deeper node is a single machine whose own user data is its machine id.
	BunchOfUpdates.doMachine(GroupsDB.getMachine((String)node.getUserData()));
        if (node != clientTab.treeView.getRoot()) {
          String mid = (String)node.getUserData();
          applet.setStatusInfo("Machine \"" + GroupsDB.getMachine(mid).getName() + "\" of Group " + node.getParent().getCaption() + ".");
        }
      }
    }
  }

}
