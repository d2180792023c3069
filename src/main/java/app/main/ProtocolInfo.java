package app.main;

import java.io.Serializable;

/**
 * One protocol page shown by PrivacyProtocolFragment.
 */
public class ProtocolInfo implements Serializable {
    /**
     * Serializable so that a list of these can travel in a navigation Bundle.
     */
    public String url;
    public String title;

    public ProtocolInfo(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
