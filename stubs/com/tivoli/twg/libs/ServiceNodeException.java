// Stand-in for the service node library's exception for a failed command send.
package com.tivoli.twg.libs;

public class ServiceNodeException extends Exception {
}
