/*
 * Process-wide singleton that holds an Android Context, which is null until some code assigns it.
 */
package unnamed;

import android.content.Context;

public final class ContextHolder {
    private static ContextHolder instance = new ContextHolder();
    public Context context = null;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return instance;
    }
}
