/*
 * Holds a View weakly, so the view can be collected while this reference remains.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewReference extends WeakReference<View> {
    public ViewReference(View view) {
        super(view);
    }
}
