package unnamed;

/** The browser's privacy settings, kept for the running app. */
public final class BrowserSettings {
    private static final BrowserSettings instance = new BrowserSettings();
    public boolean privacyDownloadToastEnabled = true;

    private BrowserSettings() {
    }

    public static BrowserSettings getInstance() {
        return instance;
    }

    public void setPrivacyDownloadToastEnabled(boolean enabled) {
        privacyDownloadToastEnabled = enabled;
    }
}
