/*
 * Gathers hardware and operating-system data by sending commands to a local service manager
 * through a static ServiceNode. The constructor does the work: it starts the base service,
 * refreshes and fetches the data bundle, stops the service, and passes the bundle to a
 * SystemDataCollector while building the other collectors. Because the node and collectors are
 * static, later calls to getBasicSysInfo and the Has checks read what the last constructor
 * gathered. getBasicSysInfo maps those collectors, plus a preload version read from syslevel.ibm,
 * into Properties. filePath locates that file through the registry, a default directory and
 * Tools.filePath, caching a found directory back in the registry.
 */
package com.ibm.NetFinity.sysinfo;

import com.tivoli.twg.libs.Command;
import com.tivoli.twg.libs.ServiceNode;
import com.tivoli.twg.libs.ServiceNodeClosedException;
import com.tivoli.twg.libs.ServiceNodeException;
import com.tivoli.twg.libs.ServiceNodeImplFactory;

import ibm.upgrader.recognizer.SysInfoImpl;
import ibm.upgrader.tools.CBlewUpException;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.workgroup.NLSStrings;

import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;

public class NFSysInfoImpl extends SysInfoImpl {
	private static int SVCMGR_START_SVC_CMD = 0x0101;
	private static int SVCMGR_STOP_SVC_CMD = 0x0102;
	private static int SYS30_REFRESH_ALL_CMD = 0x0200;
	private static int SYS30_GET_BUNDLE_ALL_CMD = 0x0201;
	private static int SYS30_GET_BUNDLE_ONE_CMD = 0x0204;

	/**
	 * Static, so every instance shares one factory and node, and a new instance replaces them.
	 */
	private static ServiceNodeImplFactory snf;
	private static ServiceNode sn;
	/**
	 * getBasicSysInfo fills the properties only when this is 0, and otherwise writes a message
	 * holding its value.
	 */
	private long startSysInfoReturnCode;
	private long stopSysInfoReturnCode;

	private static PacketIDs packetid;

	/**
	 * These stay null until CollectAllSystemInformation runs, which is why each Has check tests
	 * for null first.
	 */
	private static SystemDataCollector sysdatac = null;
	private static VPDCollector vpdc = null;
	private static Win32Collector win32c = null;
	private static OS2Collector os2c = null;

	public NLSStrings nlsstrings = new NLSStrings("CBX");

	/**
	 * The factory class is loaded by name; any exception here is only printed and leaves sn null,
	 * which sends control to the create-failed branch.
	 */
	public NFSysInfoImpl() {
		try {
			snf = (ServiceNodeImplFactory) java.lang.Class.forName("com.tivoli.twg.libs.ServiceNodeLocalImplFactory").newInstance();
			ServiceNode.SetServiceNodeFactory(snf);
			System.out.println("System name: '" + snf.LocalSystemName() + "'");
			System.out.println();
			System.out.println();
			System.out.println("Feature Flags: " + Integer.toHexString(snf.GetFeatureFlags()));

			sn = new ServiceNode("JavaSysInfo");
		} catch (Exception e) {
			System.out.println("Exception thrown during ServiceNode instantiation");
		}

		if (sn != null && sn.Create()) {

			System.out.println("ServiceNode created");

			// Start the Base service, retrying up to three times
			System.out.println("Starting SysInfo Base");
			startSysInfoReturnCode = SendStartStopCommand(SVCMGR_START_SVC_CMD);
			System.out.println("StartSysInfoServiceCmd rc: " + Long.toHexString(startSysInfoReturnCode));

			if (startSysInfoReturnCode != 0) {
				// The condition re-checks the code, so the loop stops at the first 0, giving at
				// most four start attempts in all.
				for (int i = 0; i < 3 && startSysInfoReturnCode != 0; i++) {
					startSysInfoReturnCode = SendStartStopCommand(SVCMGR_START_SVC_CMD);
					System.out.println("StartSysInfoServiceCmd rc: " + Long.toHexString(startSysInfoReturnCode));
				}
			}

			// The refresh return code is ignored; the bundle Command is kept even if its send
			// failed, and it is parsed only after the service has been stopped.
			if (startSysInfoReturnCode == 0) {
				// Refresh all the pieces
				SendSysInfoRefresh();

				// Get the data bundle
				Command cmd = SendSysInfoGetBundleAll();

				// Stop the Base service
				System.out.println("Stopping SysInfo Base");
				stopSysInfoReturnCode = SendStartStopCommand(SVCMGR_STOP_SVC_CMD);
				System.out.println("StopSysInfoServiceCmd rc: " + Long.toHexString(stopSysInfoReturnCode));

				if (stopSysInfoReturnCode != 0) {
					for (int i = 0; i < 3 && stopSysInfoReturnCode != 0; i++) {
						stopSysInfoReturnCode = SendStartStopCommand(SVCMGR_STOP_SVC_CMD);
						System.out.println("StopSysInfoServiceCmd rc: " + Long.toHexString(stopSysInfoReturnCode));
					}
				}

				if (stopSysInfoReturnCode == 0) {
					System.out.println("SysInfo base stopped");
				} else {
					System.out.println("Cmd to stop SysInfo base failed");
				}

				// Collection runs whether or not the stop command succeeded.
				CollectAllSystemInformation(cmd);
			} else {
				System.out.println("SysInfo base could not be started");
			}
		} else {
			System.out.println("ServiceNode create failed");
		}

		// Close is attempted on every path, and any exception from it is ignored.
		try {
			sn.Close();
		} catch (Exception ee) {
		}
		return;
	}

	/**
	 * Only the SystemDataCollector is released here; the other three collectors are left as they
	 * are.
	 */
	public void destructor() {
		if (sysdatac != null) {
			sysdatac.CollectorDestructor();
		}
	}

	/**
	 * Uses the static sn, so it needs the node set up by the constructor. It sends the code to
	 * SvcMgr with a three-minute timeout and returns the command's return code, or -1 for any of
	 * the three send exceptions.
	 */
	public static long SendStartStopCommand(long cmd_code) {
		Command cmd = new Command(cmd_code);

		cmd.SetDestinationAddress("SvcMgr");
		// The service name is sent with its trailing NUL included in the bytes.
		cmd.AddInputParm("Gatherer3.0\0".getBytes());

		cmd.SetTimeOut(180000);

		try {
			sn.SendCommand(cmd);
			return cmd.ReturnCode();
		} catch (ServiceNodeClosedException snce) {
			System.out.println("ServiceNodeClosedException thrown");
			return (-1);
		} catch (ServiceNodeException sne) {
			System.out.println("ServiceNodeException thrown");
			return (-1);
		} catch (InterruptedException ie) {
			System.out.println("InterruptedException thrown");
			return (-1);
		}
	}

	private static long SendSysInfoRefresh() {
		Command cmd = new Command(SYS30_REFRESH_ALL_CMD);

		cmd.SetDestinationAddress("Gatherer3.0\0");

		try {
			System.out.println("ServiceNode SendCommand Attempt");
			sn.SendCommand(cmd);
			if (cmd.ReturnCode() != 0) {
				System.out.println("RefreshSysInfoCmd.ReturnCode = " + Long.toHexString(cmd.ReturnCode()));
			} else {
				System.out.println("Success with RefreshSysInfoCmd");
				int numparms = cmd.NumOutputParms();
				System.out.println("There are " + numparms + " OutputParms.");
			}
			return cmd.ReturnCode();
		} catch (ServiceNodeClosedException snce) {
			System.out.println("ServiceNodeClosedException thrown");
			return (-1);
		} catch (ServiceNodeException sne) {
			System.out.println("ServiceNodeException thrown");
			return (-1);
		} catch (InterruptedException ie) {
			System.out.println("InterruptedException thrown");
			return (-1);
		}
	}

	/**
	 * Exceptions are only logged, and the Command is returned in every case; its return code and
	 * output parms are what DeliverAllPackets later reads.
	 */
	private static Command SendSysInfoGetBundleAll() {
		Command cmd = new Command(SYS30_GET_BUNDLE_ALL_CMD);

		cmd.SetDestinationAddress("Gatherer3.0\0");

		try {
			System.out.println("ServiceNode SendCommand Attempt");
			sn.SendCommand(cmd);
			if (cmd.ReturnCode() != 0) {
				System.out.println("GetSysInfoBundleCmd.ReturnCode = " + Long.toHexString(cmd.ReturnCode()));
			} else {
				System.out.println("Success with GetSysInfoBundleCmd");
				int numparms = cmd.NumOutputParms();
				System.out.println("There are " + numparms + " OutputParms.");
			}
		} catch (ServiceNodeClosedException snce) {
			System.out.println("ServiceNodeClosedException thrown");
		} catch (ServiceNodeException sne) {
			System.out.println("ServiceNodeException thrown");
		} catch (InterruptedException ie) {
			System.out.println("InterruptedException thrown");
		}

		return cmd;
	}

	/**
	 * Each call builds all four collectors afresh, but only the SystemDataCollector is given the
	 * command; the constructor ignores the delivery result.
	 */
	private static boolean CollectAllSystemInformation(Command cmd) {
		sysdatac = new SystemDataCollector();
		vpdc = new VPDCollector();
		win32c = new Win32Collector();
		os2c = new OS2Collector();

		return sysdatac.DeliverAllPackets(cmd);
	}

	public void PrintData() {
		if (sysdatac != null) {
			sysdatac.PrintAllData();
		}
	}

	public boolean HasSystemData() {
		if (sysdatac != null && sysdatac.HasData() == true) {
			return true;
		}
		return false;
	}

	public boolean HasVPDData() {
		if (vpdc != null && vpdc.HasData() == true) {
			return true;
		}

		return false;
	}

	public boolean HasWin32Data() {
		if (win32c != null && win32c.HasData() == true) {
			return true;
		}

		return false;
	}

	public boolean HasOS2Data() {
		if (os2c != null && os2c.HasData() == true) {
			return true;
		}

		return false;
	}

	/**
	 * Returns a directory ending in a backslash, or "" if none is found. Trace with default "C:\":
	 * if the registry lookup throws, the path becomes "C:\"; if "C:\syslevel.ibm" is unreadable,
	 * Tools.filePath is asked instead.
	 */
	public String filePath(String sFileName, String keyName, String sDefPath) throws CBlewUpException {
		String sPath = "";

		// Forward slashes become backslashes, so "C:/IBM" becomes "C:\IBM".
		String sDefaultPath = sDefPath.replace('/', '\\');
		File f;
		StringTokenizer s;

		//
		// look in registry
		//
		try {
			sPath = Tools.getRegData("HKEY_LOCAL_MACHINE", "SOFTWARE\\IBM\\Upgrader\\Misc\\" + keyName, "Directory");
		} catch (Exception e) {
			if (sDefaultPath == null)
				sPath = "";
			else
				sPath = sDefaultPath;
		}

		f = new File(sPath + sFileName);
		// A registry value that is empty or lacks a readable file is replaced by the default.
		if (sPath.length() == 0 || f.canRead() == false) {
			if (sDefaultPath != null) {
				sPath = sDefaultPath;
			}
		}

		// A separator is appended to a non-empty path, so "C:\IBM" becomes "C:\IBM\" before the
		// file name is joined.
		if (sPath.length() == 0 || sPath.endsWith("\\") == true) {
		} else {
			sPath += "\\";
		}
		f = new File(sPath + sFileName);
		if (sPath.length() == 0 || f.canRead() == false) {
			try {
				sPath = Tools.filePath(sFileName);
			} catch (Exception e) {
				e.printStackTrace();
				sPath = "";
			}
			// If the search returns several ';'-separated entries, only the first is kept.
			s = new StringTokenizer(sPath, ";");
			if (s.hasMoreTokens()) {
				sPath = s.nextToken();
			}

			// Only a non-empty found directory is written back under keyName, so the next call
			// finds it in the registry first; write failures are ignored.
			if (sPath.length() != 0) {
				if (sPath.endsWith("\\") == false) {
					sPath += "\\";
				}
				try {
					Tools.setRegData("HKEY_LOCAL_MACHINE", "SOFTWARE\\IBM\\Upgrader\\Misc\\" + keyName, "Directory", sPath);
				} catch (Exception e) {
				}
			}
		}
		return sPath;
	}

	/**
	 * Mutates and returns the same Properties it is given.
	 */
	public Properties getBasicSysInfo(Properties info) {
		String preload_version = null;
		String oemid = null;
		String userid = null;
		if (startSysInfoReturnCode == 0) {

			try {
				// Any exception, including one from filePath, leaves preload_version null, which
				// then becomes "".
				String syslevelpath = filePath("syslevel.ibm", "SystemRecognizer", "C:\\");

				preload_version = Tools.contentString(syslevelpath + "syslevel.ibm", 1, 7);
			} catch (Exception ee) {
				System.out.println("Exception trying to access syslevel.ibm");
			}

			if (preload_version == null) {
				System.out.println("sysLevelContent is null");
				preload_version = "";
			}

			if (preload_version != null && preload_version.length() == 0) {
				System.out.println("sysLevelContent has length 0");
			}

			if (preload_version.length() == 0) {
				// fallback preload version when syslevel.ibm yields nothing
				preload_version = "TESTCOU";
			}
			info.put("NFUCMRecognizer.version.label", NLSStrings.getString("NFRec.revision.label", "NF UCM Recognizer Version 1.0"));

			info.put("Preload_Version", preload_version);

			if (HasSystemData() == true) {
				// The "" prefix forces string concatenation of machine type and model number with
				// no separator between them.
				info.put("Model_Number", "" + sysdatac.mach_type().mach_type() + sysdatac.mach_type().model_number());
				info.put("BIOS_Version", sysdatac.mach_type().build_id());
				info.put("BIOS_Month", Integer.toString(sysdatac.bios_month()));
				info.put("BIOS_Day", Integer.toString(sysdatac.bios_day()));
				info.put("BIOS_Year", Integer.toString(sysdatac.bios_year()));
				info.put("Serial_Number", vpdc.ManualSerialNumber());
			}

			// Win32 data takes precedence over OS/2 data. The boot drive is the first character of
			// the Windows directory, so "C:\WINNT" gives "C".
			if (HasWin32Data() == true) {
				info.put("Operating_System", "NT");
				info.put("OS_Version", win32c.Win32Version());
				info.put("OS_Path", win32c.Win32WindowsDirectory());
				info.put("OS_BootDrive", win32c.Win32WindowsDirectory().substring(0, 1));
			} else if (HasOS2Data() == true) {
				info.put("Operating_System", "OS/2");
				info.put("OS_Version", os2c.OS2Version());
				// The OS/2 and unknown branches store a single space rather than an empty string.
				info.put("OS_Path", " ");
				info.put("OS_BootDrive", os2c.OS2BootDrive());
			} else {
				info.put("Operating_System", NLSStrings.getString("NFRec.unknown.label", "Unknown"));
				info.put("OS_Version", " ");
				info.put("OS_Path", " ");
				info.put("OS_BootDrive", " ");
			}
		} else {
			// Only the message key is added on this path, with the code in decimal, so a failed
			// start gives "(rc=-1).".
			info.put("message", "SysInfo Base did not start properly (rc=" + startSysInfoReturnCode + ").");
		}

		return info;
	}

}
