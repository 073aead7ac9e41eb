package ibm.upgrader.recognizer;

import java.util.Properties;

/**
 * Recognizes properties of this machine into the recognize set.
 */
public abstract class Recognizer {
    protected Properties recognize = new Properties();

    public abstract Properties run();
}
