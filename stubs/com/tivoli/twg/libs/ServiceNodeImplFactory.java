// Stand-in for the service node implementation factory of the service node library: names the
// system and carries a node's commands to the services.
package com.tivoli.twg.libs;

public interface ServiceNodeImplFactory {
    String LocalSystemName();

    int GetFeatureFlags();

    void Dispatch(Command cmd) throws ServiceNodeException;
}
