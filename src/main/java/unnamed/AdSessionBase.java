/*
 * Abstract session lifecycle of start, stop and view tracking, implemented by AdSession.
 */
package unnamed;

import android.view.View;

public abstract class AdSessionBase {
    public abstract void start();
    public abstract void stop();
    public abstract void trackView(View view);
}
