package ibm.upgrader.gui;

/** Text helpers of the status tab (skeleton). */
public class StatusGUIImpl {
    public static String returnPretty(String target) { return null; }
}
