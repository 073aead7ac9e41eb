package ibm.upgrader.tools;

/** Shows a page in the browser (skeleton). */
public class Help {
    public Help() { }
    public void gotoPage(String url, boolean newWindow) { }
}
