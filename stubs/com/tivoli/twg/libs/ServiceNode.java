// Stand-in for the service node class of the service node library: a named node that sends
// commands through the implementation its factory gives (here the local services, see SvcMgr).
package com.tivoli.twg.libs;

public class ServiceNode {
    protected static ServiceNodeImplFactory factory = null;
    private ServiceNodeImplFactory impl = null;

    public ServiceNode(String name) {
    }

    public static void SetServiceNodeFactory(ServiceNodeImplFactory f) {
        factory = f;
    }

    public boolean Create() {
        impl = factory;
        return impl != null;
    }

    public void SendCommand(Command cmd) throws ServiceNodeException, InterruptedException {
        if (impl == null) {
            throw new ServiceNodeClosedException();
        }
        impl.Dispatch(cmd);
    }

    public void Close() {
        impl = null;
    }
}
