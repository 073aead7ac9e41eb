/*
 * Passes system information requests to a SysInfoImpl, one per instance, which the static factory
 * set by SetSysInfoImplFactory makes.
 */
package com.ibm.NetFinity.sysinfo;

import ibm.upgrader.recognizer.SysInfoImpl;

import java.util.Properties;

/**
 * System information through the SysInfoImpl that the factory set last makes.
 */
public class SystemInformation {
    private static NFSysInfoImplFactory factory = null;
    private SysInfoImpl impl;

    public static void SetSysInfoImplFactory(NFSysInfoImplFactory f) {
        factory = f;
    }

    public SystemInformation() {
        // factory stays null until SetSysInfoImplFactory runs, so constructing before that throws
        // NullPointerException.
        impl = factory.createSysInfoImpl();
    }

    public Properties getBasicSysInfo(Properties info) {
        return impl.getBasicSysInfo(info);
    }

    public void SystemInformationDestructor() {
        impl.destructor();
    }
}
