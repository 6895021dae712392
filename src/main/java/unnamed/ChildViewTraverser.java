/*
 * Walks the direct children of a view group, passing each one to a visitor, and reports a view's
 * on-screen rectangle as JSON. For a root view on Lollipop or later, children are visited in
 * ascending z order; otherwise they are visited in child index order. RootViewTraverser uses it as
 * its delegate.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ChildViewTraverser implements ViewTraverser {
    /**
     * Reused by every describeView call to receive the getLocationOnScreen coordinates, so one
     * instance should not describe views from two threads at once.
     */
    private final int[] locationBuffer = new int[2];

    @Override
    public final void traverse(View view, JSONObject result, Visitor visitor, boolean isRootView) {
        // A view that is not a group has no children, so nothing is visited.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            int index;
            View childView;
            if (isRootView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // visit children grouped by ascending z order
                Map<Float, List<View>> zOrderToViews = new HashMap();

                for(index = 0; index < viewGroup.getChildCount(); ++index) {
                    childView = viewGroup.getChildAt(index);
                    // Children with equal z share one list and keep their index order. For
                    // example, children A, B, C with z values 2, 0, 2 are visited as B, A, C.
                    List<View> views = zOrderToViews.get(childView.getZ());
                    if (views == null) {
                        views = new ArrayList();
                        zOrderToViews.put(childView.getZ(), views);
                    }

                    views.add(childView);
                }

                List<Float> sortedZValues = new ArrayList(zOrderToViews.keySet());
                Collections.sort(sortedZValues);


                for (Float zValue : sortedZValues) {
                    List<View> viewsAtZ = zOrderToViews.get(zValue);
                    for (View viewAtZ : viewsAtZ) {
                        visitor.visit(viewAtZ, this, result);
                    }
                }
            } else {
                for(index = 0; index < viewGroup.getChildCount(); ++index) {
                    childView = viewGroup.getChildAt(index);
                    visitor.visit(childView, this, result);
                }
            }
        }

    }

    @Override
    public final JSONObject describeView(View view) {
        if (view == null) {
            // A null view yields an all-zero rectangle instead of an error.
            return JsonUtils.createRect(0, 0, 0, 0);
        } else {
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            view.getLocationOnScreen(this.locationBuffer);
            return JsonUtils.createRect(this.locationBuffer[0], this.locationBuffer[1], viewWidth, viewHeight);
        }
    }
}
