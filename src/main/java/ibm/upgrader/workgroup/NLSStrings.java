package ibm.upgrader.workgroup;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.CommandConnection;
import ibm.upgrader.tools.Util;

import java.io.ByteArrayInputStream;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 *  Holds the application strings.
 */
public class NLSStrings {
    /**
     * The string bundle
     */
    private static ResourceBundle NLS = null;
    private static boolean foundResource = false;

    public NLSStrings(String resFileName) {
        // try the local resource bundle first
        try {
           	NLS = ResourceBundle.getBundle(resFileName);
        }
        catch (MissingResourceException mre) {
       	}
        catch (Exception e2) {
       	}
       	if (NLS == null) {
       		// fall back to fetching the resource file from the manager
       		try {
       			CommandConnection commCon = Comm.httpRequestMgr(resFileName,
       																										"GET", "", "");
				if (commCon != null) {
					String resString = (String)commCon.content;
			   		NLS = new PropertyResourceBundle(new ByteArrayInputStream(resString.getBytes()));
				}
       		} catch (Exception e3) {
				Util.log("Error: Problem opening Resource File:"+resFileName);
				Util.log("Info: (abbreviated) English strings being used.");
				e3.printStackTrace();
			}


       		
       	}
       	if (NLS != null)
       		foundResource = true;
       	else {
       		Util.log("Could not find resource file:"+resFileName);
       		System.out.println("Could not find resource file:"+resFileName);
       	}		
    }
    /**
     * Get string from resource bundle given the key and the
     * default value.
     *
     * @param key
     * @param defVal
     * @return Locale specific string
     */
    public static String getString(String key, String defVal) {
        String str = null;
        if (foundResource) {	
        	try {
         		str = NLS.getString(key);
       		}
        	catch (Exception e1) {
        		Util.log("DBG: resource key *"+key+"* could not be loaded.");
        		return defVal;
        	}
        	if (str == null || str.equals("")) {
            	return defVal;
        	}
        	else {
        		return str;
        	}
        }
        else
        	return defVal;
    }
        
}
