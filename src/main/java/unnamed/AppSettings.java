package unnamed;

/** The browser's download settings, kept for the running app. */
public final class AppSettings {
    private static final AppSettings instance = new AppSettings();
    public boolean nightMode;
    /** Ask before downloading over mobile data; "allow all" in that prompt turns it off. */
    public boolean mobileDataDownloadEnabled = true;
    public boolean alwaysUseMobileData;
    public boolean hasNewDownload;
    public int downloadsStarted;
    public int mobileDataPromptsShown;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public void onDownloadStarted() {
        downloadsStarted++;
    }

    public void setHasNewDownload(boolean hasNewDownload) {
        this.hasNewDownload = hasNewDownload;
    }

    public void setMobileDataPromptEnabled(boolean enabled) {
        mobileDataDownloadEnabled = enabled;
    }

    public void onMobileDataPromptShown() {
        mobileDataPromptsShown++;
    }
}
