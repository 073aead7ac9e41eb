package ibm.upgrader.recognizer;

import java.util.Properties;

/**
 * The system information source behind SystemInformation.
 */
public abstract class SysInfoImpl {
    public abstract Properties getBasicSysInfo(Properties info);

    public abstract void destructor();
}
