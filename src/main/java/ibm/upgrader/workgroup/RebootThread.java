package ibm.upgrader.workgroup;

import ibm.upgrader.gui.MessageBox;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.tools.Util;

/**
* Waits until the open connections have dropped, then asks the user
* whether to reboot the system.
*
*/


public class RebootThread extends Thread{

	public RebootThread()	{
		start();

	}

	public void run()	{
		synchronized(getClass())	{
			try {
				// Clients wait for all connections to close, managers for at most 5.
				int maxClientConnects = MgrGlobal.isClient()? 0 : 5;

				// Check to see if anybody connected, use rule number above
				while (MgrGlobal.getConnections() > maxClientConnects)	{		
					// free up memory
					Runtime.getRuntime().gc();
				
					// Waiting for all connections to close before rebooting


					// everybody might not be done yet.
					Thread.sleep(5000);
				}
				MessageBox rebootBox = new MessageBox(null, NLSStrings.getString("admin.rebtmsg.upd.complete.label", "System Update Complete, Rebooting System."),
									   NLSStrings.getString("admin.rebtmsg.reqreboot.label", "Updates have been applied to your system\nthat require the system to reboot.\n")+
									   NLSStrings.getString("admin.rebtmsg.clickcancel.label", "Click on 'Cancel' to stop the reboot.\n")+
									   NLSStrings.getString("admin.rebtmsg.clickreboot.label", "Click on 'Reboot' to proceed with the reboot.\n")+
									   NLSStrings.getString("admin.rebtmsg.rebootinxsecs.label", "In 15 seconds the system will automatically reboot\nif no buttons are clicked."),	 NLSStrings.getString("admin.rebtmsg.cancelreboot.label", "Cancel Reboot"),
									   15);

				String resp = rebootBox.display(); // wait for a response
				rebootBox.setVisible(false);
				rebootBox.dispose();

				if (resp.equals("Reboot") || resp.equals("")) {
					System.out.println("Rebooting");
					Tools.reboot();
					System.exit(0);
				}
				else
					System.out.println("NOT Rebooting");


			} catch (Exception e) {
				Util.log("RebootThread.run");
				e.printStackTrace();
			}
		}

	}

}
