package ibm.upgrader.net;

/**
 * The reply to a command request: content holds the reply text.
 */
public class CommandConnection {
    public Object content;

    public CommandConnection(Object content) {
        this.content = content;
    }
}
