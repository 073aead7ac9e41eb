// Stand-in for the service node library's exception for a send on a node not created or closed.
package com.tivoli.twg.libs;

public class ServiceNodeClosedException extends ServiceNodeException {
}
