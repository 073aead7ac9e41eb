/*
 * Collects basic system properties through a SystemInformation object after installing the
 * NetFinity implementation factory, then logs every property it got back. It copies the BIOS and
 * operating-system values into Tools, releases the SystemInformation, and marks the inherited
 * recognize Properties with result "1". The main method runs this once and prints the returned
 * Properties.
 */
import com.ibm.NetFinity.sysinfo.NFSysInfoImplFactory;
import com.ibm.NetFinity.sysinfo.SystemInformation;

import ibm.upgrader.recognizer.Recognizer;
import ibm.upgrader.tools.Tools;

import java.util.Enumeration;
import java.util.Properties;

public class SystemRecognizer extends Recognizer {
	private String biosstring = "";

	public static void main(String[] args) {
		SystemRecognizer sys = new SystemRecognizer();
		System.out.println(sys.run());
	}

	/**
	 * The factory is installed before the SystemInformation is built; if installing it throws, the
	 * failure is only logged and run carries on with the construction.
	 */
	public Properties run() {

		SystemInformation sysinfo = null;

		System.out.println("SystemRecognizer.run:");

		try {
			SystemInformation.SetSysInfoImplFactory(new NFSysInfoImplFactory());
		} catch (Exception e1) {
			Tools.log("Exception trying to set SysInfoImplFactory");
		}

		sysinfo = new SystemInformation();
		System.out.println("SystemRecognizer.run: mid 1:"+recognize.toString());
		// The returned Properties replaces the inherited recognize, so the logging loop and the
		// lookups below read whatever keys this call added.
		recognize = sysinfo.getBasicSysInfo(recognize);
		System.out.println("SystemRecognizer.run: mid 2:"+recognize.toString());

		String element, value;
		Enumeration e = recognize.propertyNames();
		while (e.hasMoreElements()) {
			element = (String) e.nextElement();
			value = recognize.getProperty(element, "");
			Tools.log(" element = " + element + ", value = " + value);
		}

		// BIOS and the three OS values fall back to "" when the service did not start.
		biosstring = recognize.getProperty("BIOS_Version", "");
		Tools.setBios(biosstring);
		Tools.setOSName(recognize.getProperty("Operating_System", ""));
		Tools.setOSVersion(recognize.getProperty("OS_Version", ""));
		Tools.setOSPath(recognize.getProperty("OS_Path", ""));

		// The destructor is called only after the BIOS and OS strings have been copied into Tools.
		sysinfo.SystemInformationDestructor();

		// The result key is set to "1" unconditionally, whatever keys the lookup produced.
		recognize.put("result", "1");
		System.out.println("SystemRecognizer.run: end:"+recognize.toString());
		return recognize;
	}
}
