package com.ibm.NetFinity.util;

import com.ibm.NetFinity.upgrader.net.NFCommand;
import com.ibm.NetFinity.upgrader.net.NFServiceNode;

import ibm.upgrader.tools.CBlewUpException;
import ibm.upgrader.tools.FileOpenException;
import ibm.upgrader.tools.PathNotFoundException;
import ibm.upgrader.tools.RegCreateKeyException;
import ibm.upgrader.tools.RegOpenKeyException;
import ibm.upgrader.tools.RegQueryValueExException;
import ibm.upgrader.tools.RegSetValueException;
import ibm.upgrader.tools.RegistryException;
import ibm.upgrader.tools.SemaphoreOpenException;
import ibm.upgrader.tools.TimeFunctionException;
import ibm.upgrader.tools.ToolsImpl;
import ibm.upgrader.tools.Util;

import java.io.IOException;

/**
 * Implements the ToolsImpl operations, mostly as native calls. The BIOS string and the OS name,
 * version and path are not read from the system here: they are held values that callers set and
 * later read back.
 */
public class NFToolsImpl extends ToolsImpl
                         
{

    /**
     * These start as empty strings, so the getters return "" rather than null until a setter runs.
     */
    String biosstring = "";
    String osnamestring = "";
    String osverstring = "";
    String ospathstring = "";

    //service node used to send the asynchronous reboot command
	public static NFServiceNode clientSvcNode = null;
    
	/**
	 * Command code placed in the NFCommand that reboot sends to the service manager.
	 */
	static final long SVCMGR_REBOOT_SYSTEM                            = 260;
	   
	//gets the Bios string
	public String getBios()
                           throws CBlewUpException, IOException, 
                                  InterruptedException
    {
        // No lookup happens here, and none of the declared exceptions can arise from this body.
        // The result is whatever setBios last stored.
        return biosstring;
    }

	//sets the Bios string
    public void setBios(String inbiosstring)
    {
        // Copying through new String throws NullPointerException on a null argument, so this field
        // never becomes null through the setter. The same holds for the OS name and version
        // setters.
        biosstring = new String (inbiosstring);
    }

	//gets the NT/Win95  operating system  of the client
    public String getOSName()
                             throws CBlewUpException
    {
        // Returns only the value stored by setOSName. The declared exception cannot arise from
        // this body.
        return osnamestring;
    }

	//sets the NT/Win95 operating system  of the client
	public void setOSName(String inosnamestring)
    {
        osnamestring = new String (inosnamestring);
    }

	//gets the NT/Win95  operating system  version of the client
    public String getOSVersion()
                                throws CBlewUpException
    {
        // Returns only the value stored by setOSVersion. The declared exception cannot arise from
        // this body.
        return osverstring;
    }

	//sets the NT/Win95 operating system  version of the client
	public void setOSVersion(String inosverstring)
    {
        osverstring = new String (inosverstring);
    }

	//gets integer type of registry value
    public native int getIRegData(String registry_key, 
                                  String value_name, 
                                  String default_str)
                                  throws RegCreateKeyException,
                                  RegSetValueException,CBlewUpException;

	//sets an integer type registry value
    public native void setIRegData(String registry_key, String value_name, String input_str, int input_val)
                                   throws RegCreateKeyException,
                                   RegSetValueException,CBlewUpException;

	//gets the string type of a registry value
    public native String getRegData(String registry_key, String value_name, String default_str)
                                    throws RegOpenKeyException,CBlewUpException,RegQueryValueExException;
	//sets a registry type value
    public native void setRegData(String registry_key, String value_name, String input_str,String str_val)
                                  throws RegCreateKeyException,
                                  RegSetValueException,CBlewUpException;

	//deletes a registry value
    public native void deleteRegData(String keypath, String input_key,String str_val)
                                  throws RegistryException,CBlewUpException;


	//gets the string type of an ini value
    public native String getIniData(String name, 
                                    String section, 
                                    String key, 
                                    String def)
                                    throws CBlewUpException;
    
	//sets the string type of an ini value.
	public native void setIniData(String name, 
								 String section, 
								 String key, 
								 String def)
		                           throws CBlewUpException;
	//returns file attributes .. readonly/hidden
    public native int fileAttributes(String name)
                                     throws CBlewUpException;

	//returns the date on which file was created
    public native int dateCreate(String arg)
                                 throws PathNotFoundException,
                                 TimeFunctionException,
                                 CBlewUpException, java.io.FileNotFoundException,java.io.IOException;
    

	//returns the date on which file was last accessed
    public native int dateLastAccess(String arg)
                                     throws PathNotFoundException,
                                     TimeFunctionException,
                                     CBlewUpException, java.io.FileNotFoundException,java.io.IOException;
    
	//returns the date on which file was last written to 
    public native int dateLastWrite(String arg)
                                    throws PathNotFoundException,
                                    TimeFunctionException,
                                    CBlewUpException, java.io.FileNotFoundException,java.io.IOException;
    
	
	//returns the time at which file was created
    public native int timeCreate(String arg)
                                 throws PathNotFoundException,
                                 TimeFunctionException,
                                 CBlewUpException, java.io.FileNotFoundException,java.io.IOException;
    

	//returns the time at which file was last accessed
    public native int timeLastAccess(String arg)
                                     throws PathNotFoundException,
                                     TimeFunctionException,CBlewUpException, java.io.FileNotFoundException,java.io.IOException;
    
	//returns the time at which file was last written to 
    public native int timeLastWrite(String arg)
                                    throws PathNotFoundException,
                                    TimeFunctionException,
                                    CBlewUpException, java.io.FileNotFoundException,java.io.IOException;
    
	//changes the current directory
    public native int changeDir(String dir)
                                throws CBlewUpException;
    
	//returns the current directory pathname
    public native String getCurrentDir()
                                       throws CBlewUpException;
    
	//Blocking method so that the thread doesn't do anything
    public native void block()
                              throws SemaphoreOpenException,
                              CBlewUpException;
    
	//unblocks the thread so that it can continue work
    public native void unblock()
                                throws SemaphoreOpenException,CBlewUpException;
    
	//returns the space remaining on the drive specified
    public native int remainingDriveSpace(char drive)
                                          throws CBlewUpException;
    
	//not implemented, always returns 0
    public long driveSpace(String url)
                           throws CBlewUpException
    {
        return 0L;
    }

    public native boolean spawnAsync(String command)
                                     throws CBlewUpException;
    
    public native void spawnDetached(String command)
                                     throws CBlewUpException;
                                     
    public void reboot()
    {
      // Declared as the Command type so the NFCommand can be passed to SendAsynchCommand.
      com.tivoli.twg.libs.Command cmd = null;

      // Reboot is a no-op while no service node has been assigned. It neither throws nor logs, so
      // callers cannot tell that nothing was sent.
      if (clientSvcNode != null ) {
			// send an asynchronous reboot command to the service manager
		  cmd = new NFCommand( SVCMGR_REBOOT_SYSTEM );
		  // The destination name carries an explicit trailing NUL character inside the Java
		  // string. Java strings hold no terminator of their own, so the NUL exists only because
		  // it is written here.
		  cmd.SetDestinationAddress("SvcMgr\0");
          // Any failure to hand off the command is logged and swallowed, so reboot never throws.
          // Because the send is asynchronous, the success log means only that the command was
          // passed to the service node, not that the system restarted.
          try {
          	  	clientSvcNode.SendAsynchCommand( cmd );
			  	Util.log("NFToolsImpl issued Reboot Command");
          } catch (Exception e) {
		  	  	Util.log("NFToolsImpl reboot SendAsynchCommand failed");
		  }
      }
    }

				 
    public native int getCRC(String file)
                             throws FileOpenException,
                             CBlewUpException;

    public native void zapRegKey(String subkey)
                                 throws RegistryException,CBlewUpException;

	//enumerates the subkeys
    public native String enumKeys(String subkey, String subkey_str)  
                                  throws RegistryException,CBlewUpException;

    public native void delayedMoveFileNT(String old, String newu)
                                         throws CBlewUpException;

    public native String getShortName(String name)
                                      throws CBlewUpException;

	//returns the pathname of the Operating system On the client
    public String getOSPath()  
                             throws CBlewUpException
    {
		// Returns only the value stored by setOSPath. The declared exception cannot arise from
		// this body.
		return ospathstring;
	}

	//sets the pathname of the Operating system On the client
	public void setOSPath(String path)
    {
        // Unlike the other setters, this one stores the reference as given, so a null argument
        // makes getOSPath return null.
        ospathstring = path;
    }

    //checks whether TCPIP is installed
    public native boolean IsTCPIPInstalled()
                                            throws CBlewUpException;

    //checks whether Dial up networking is installed
    public native boolean IsDUNInstalled()
                                          throws CBlewUpException;

    //checks whether modem exists on client or not
    public native boolean IsModemInstalled()
                                            throws CBlewUpException;
                                        
    //checks whether dial up adapter is installed
    public native boolean IsDUAdapterInstalled()
                                                throws CBlewUpException;

    
    //returns the string of the given global atom
	public native String getGlobalAtom(int variable);
    
	//gets a list of Local Fixed Drives of the client.
    public native String getLocalFixedDrives();
}
