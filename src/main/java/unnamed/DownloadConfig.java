package unnamed;

/** Settings of the download engine; threadCount is the number of worker threads it downloads on. */
public class DownloadConfig {
    public int threadCount = 1;
}
