package unnamed;

import java.io.File;

/** How much a download folder can still take: the free space of the storage it is on. */
public final class StorageLimit {
    public final long maxBytes;

    private StorageLimit(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public static StorageLimit of(String dir) {
        return new StorageLimit(StorageChecker.usableSpace(dir));
    }
}
