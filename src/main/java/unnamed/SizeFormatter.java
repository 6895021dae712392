/*
 * Formats a byte count with 1024-based units and one decimal place.
 */
package unnamed;

import java.util.Locale;

/** A byte count for people: "512 B", "1.5 MB". */
public final class SizeFormatter {
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    private SizeFormatter() {
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides until the value is under 1024 or TB is reached. For example, 1,572,864 bytes
        // gives 1536.0 KB, then 1.5 MB; past TB the number simply grows.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
    }
}
