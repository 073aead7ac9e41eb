/*
 * Keeps the single SysProp table in a static field and persists it by Java serialization to
 * SysProp.cbx under the base directory. Constructing a SysPropDB loads the file or starts an empty
 * table; setSysPropDB, setUpdateDB and newSysAttributes change the table and write it back at
 * once. getUpdateField scans every system key, rebuilds its SystemProps, and returns the first
 * non-empty field stored for an update ID; getDocFiles uses it for the Doc-Files list.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 *
 * Handles system property info for updates.
 *
 */
public class SysPropDB  {
    private static SysProp sysProp;


    /**
     * Relative path; MgrGlobal.getBaseDir is prepended on each load and save.
     */
    public static String dataFile = WorkGroupMgr.DBDIR+"SysProp.cbx";


    /**
     * Until this runs, sysProp is null and every method reading it throws.
     */
    public SysPropDB() {
        sysProp = load();
    }

     public static String printDB() {
        return "SysPropDB:"+
               "\n\tsysProp="+sysProp.toString()
              ;
   }

    public static void setSysPropDB(SysProp sysPropVal) {

        sysProp = sysPropVal;
        save();
    }

    public static SysProp getSysPropDB() {
        return sysProp;
    }

    public static Enumeration getSysAttrList() {
        return sysProp.propertyNames();
    }

     /**
      * Parses updTab into an UpdateDB and stores its serialized bytes as an ISO-8859-1 string
      * under key, one char per byte, so SysProp.getUpdateDB can restore them; returns null if
      * parsing or serializing fails.
      */
     public static synchronized UpdateDB setUpdateDB(String key, String updTab) {
         UpdateDB newUpdDB;
         try {
            newUpdDB =  new UpdateDB(updTab);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            (new ObjectOutputStream(os)).writeObject(newUpdDB);
            sysProp.put(key, os.toString("ISO-8859-1"));
            save();
            return newUpdDB;
         }
         catch (Exception e) {
             Util.log("SysPropDB.setUpdateDB:"+e.getMessage());
             Util.log(e);
         } 
         return null;
     }

    // This is used to setup a new system as the key.
    public static synchronized SystemProps newSysAttributes(Properties attrToAdd) {
        // The SystemProps text form becomes the key, the same form that getUpdateField and
        // SysProp.getUpdateDB later parse back.
        try {
            SystemProps sysAttr = new SystemProps();

            for (Enumeration attrList = attrToAdd.propertyNames(); attrList.hasMoreElements();) {
                String tmpKey = (String)attrList.nextElement();
                sysAttr.put(tmpKey, attrToAdd.getProperty(tmpKey));
            }
            // The "Nothing" default separates an absent key from the empty value of a registered
            // system.
            String updTab = sysProp.getProperty(sysAttr.toString(), "Nothing");
            if (updTab.equals("Nothing")) {
                // key not found so add it
                sysProp.put(sysAttr.toString(), "");
                save();

            }
            return sysAttr;
         }
        catch (Exception e) {
              Util.log("SysPropDB.newSysAttributes: "+e.getMessage());
              Util.log(e);
        } 
     return null;
   }

    public static UpdateDB getUpdateDB(SystemProps sysObj) {
        return sysProp.getUpdateDB(sysObj);
    } 

     /**
      * Returns "" when no system has Doc-Files for the ID.
      */
     public static String getDocFiles(String id)  {
        return getUpdateField(id, "Doc-Files");
     }

     /**
      * Systems are searched in the property table's enumeration order, so when several hold the
      * field the one returned follows hash order; "" on no match or any error.
      */
     public static String getUpdateField(String id, String field)  {
        try {
            for (Enumeration sysName = getSysAttrList(); sysName.hasMoreElements();) {

                String sysNameStr = (String)sysName.nextElement();

                // decode string back into a SystemProps object
                String tmpName=sysNameStr.replace('{',' ').replace('}',' ').replace(',',
                                                                                   '\n');
                tmpName=tmpName.trim();
                ByteArrayInputStream in = new ByteArrayInputStream(tmpName.getBytes());
                SystemProps systemObj = new SystemProps();
                systemObj.load(in);

                // systems without stored updates have no UpdateDB
                UpdateDB updateObj = getUpdateDB(systemObj);
                String updTab;
                // Skips systems whose getUpdateDB is null, such as registered ones with no table
                // yet.
                if (updateObj != null &&
                     (updTab = updateObj.get(id,field)) !=  null &&
                     (!updTab.equals(""))) {
                   return (updTab);
                }
            }
        }
        catch (Exception e) {
            Util.log(e);
        }
        return "";
    }

    /**
     * Any read failure, such as a missing file or a wrong class, gives a new empty SysProp that is
     * written only at the next save.
     */
    public static SysProp load()   {
        SysProp sysPropDB=null;

		 // get DB from file
     try (FileInputStream f_in = new FileInputStream(MgrGlobal.getBaseDir()+dataFile)) {

		 // Read object using ObjectInputStream
		 ObjectInputStream obj_in = new ObjectInputStream (f_in);

		 // Read an object
		 sysPropDB = (SysProp) obj_in.readObject();
	 // The try-with-resources statement also closes f_in.
	 obj_in.close();
     }
     catch (Exception e)  {
	 try {
	   Util.log("Creating new "+
		    (MgrGlobal.isClient()?"client":"Workgroup Manager")+
		    " System Properties database.");
	   sysPropDB = new SysProp();
	} catch (Exception e2) {
	    Util.fail(e2,"SysPropDB: Creating database"); }
     }

     return sysPropDB;
   }

    /**
     * Rewrites the whole file; failures are only logged, so memory and disk may then differ.
     */
    public static synchronized void save() {
        try {
            FileOutputStream f_out = new FileOutputStream(MgrGlobal.getBaseDir()+dataFile);
    
            // Write object with ObjectOutputStream
            ObjectOutputStream obj_out = new ObjectOutputStream (f_out);
    
            // Write object out to disk
            obj_out.writeObject ( sysProp );
            obj_out.flush();
            obj_out.close();
            f_out.flush();
            f_out.close();
        }
       catch (Exception e) {
          Util.log(e);
       }
    }
}
