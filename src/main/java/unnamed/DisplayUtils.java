/*
 * Converts dp to pixels and resolves a measured size.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/** Screen-size helpers for views. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds: 3 dp at density 1.5 gives 4.5, plus 0.5 is 5.0, so
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int resolveSize(int measureSpec, int size) {
        // The argument order is swapped from View.resolveSize, which takes the size first.
        return View.resolveSize(size, measureSpec);
    }
}
