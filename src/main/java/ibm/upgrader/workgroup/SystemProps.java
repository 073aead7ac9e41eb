package ibm.upgrader.workgroup;

import java.util.Properties;

/** The recognized properties that name a system type. */
public class SystemProps extends Properties {
}
