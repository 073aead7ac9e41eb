/*
 * Supplies the data hooks for the tab that summarizes applied updates: select and unselect images,
 * localized tip and command strings with English fallbacks, and bunch lookups delegated to
 * BunchOfClients and SummaryBunch. fillBunch clears the shared BunchOfClients state, then walks
 * lastNodes and adds either a whole pool or a single update for each selected tree node, reporting
 * each on the applet's status line.
 */
package ibm.upgrader.gui;

import com.shafir.jct.JctNode;

import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.PoolsDB;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Enumeration;

public class UpdateApplySummTab extends CXSummaryBehavior
									 implements CXSummaryData 
{
	public UpdateApplySummTab(WorkGroupMgrApp applet,
							 String name,
							 UpdateTab tab,
							 Image cornerImage,
							 Dimension minSize)
	{
		super(applet,name,tab,cornerImage,minSize);
		System.out.println("DBG: ctor uast.");	
		
		setupTab();
	}
	
	public Image getSelectAllGif()
	{
		return WorkGroupMgrApp.getImage("gifs/sallad.gif");
	}
	
	public Image getUnSelectAllGif()
	{
		return WorkGroupMgrApp.getImage("gifs/unsallad.gif");
	}
	
	public String getSelectAllTip()
	{
		return NLSStrings.getString("clientupdatetab.selad.tiptext",
									 "Select all updates that can be applied");
	}
	
	public String getUnSelectAllTip()
	{
		return NLSStrings.getString("clientupdatetab.unselad.tiptext",
									 "Unselect all updates that can be applied");
	}
	
	public String getSelectAllCmd()
	{
		return NLSStrings.getString("clientupdatetab.applieson",
									 "Applies on");
	}
	
	public String getUnSelectAllCmd()
	{
		return NLSStrings.getString("clientupdatetab.appliesoff",
									 "Applies off");
	}
	
	public String getMList(SummaryBunch sb)
	{
		return sb.getApplyInfo();
	}

	
	public Enumeration allOfTheBunch()
	{
		return BunchOfClients.getAll();
	}
		
	public SummaryBunch getOneBunch(String key)
	{
		return (SummaryBunch) SummaryBunch.allClients.get( key ); 	
	}
	
	/**
	 * Reports success without doing any work.
	 */
	public boolean applyTab()
	{
		return true;
	}
	
	public int getBunchSize()
	{
		return SummaryBunch.getBunchSize();
	}
	
	/** fills the bunch with values:
	 *  This method gets all the lastNodes selected and gets all
	 *  the updates of selected pool or all the Client ids of 
	 * the selected update.
	 * @see CXSummaryBehavior#lastNodes
	 */
	public void fillBunch()
	{
		// Clears results from the previous selection so they do not mix with this one.
		BunchOfClients.cleanup();
		for(Enumeration e = lastNodes.elements();
			e.hasMoreElements(); )
		{
			JctNode no = (JctNode)e.nextElement();
			JctNode root = updateTab.treeView.getRoot();
			// The root or a null node is skipped; the nodes after it are still processed.
			if(no == root || no == null)							
				continue;
			// A node directly under the root is a pool, so the whole pool is added by its caption;
			// any deeper node is treated as one update.
			if(no.getParent() == root)
			{
				BunchOfClients.doPool(no.getCaption());
				applet.setStatusInfo("Pool \"" + no.getCaption() + "\" contains " + no.getNumChildren() + " updates."  );
			}
			else
			{
				// Deeper nodes carry the update id as their user data, which is cast to String and
				// used as the key for doUpdate and PoolsDB.getUpdateText.
				String Updid = (String)no.getUserData();
				BunchOfClients.doUpdate(Updid);
				applet.setStatusInfo( 	"Update \"" + PoolsDB.getUpdateText(Updid) + 
										"\" of Pool " + no.getParent().getCaption() + "." );	
				
			}
		}
		
	}

}
