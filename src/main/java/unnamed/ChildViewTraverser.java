package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ChildViewTraverser implements ViewTraverser {
    private final int[] locationBuffer = new int[2];

    @Override
    public final void traverse(View view, JSONObject context, Visitor visitor, boolean isRootView) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            int childCount;
            View childView;
            if (isRootView && Build.VERSION.SDK_INT >= 21) {
                // visit children grouped by ascending z order
                Map<Float, List<View>> zOrderToViews = new HashMap();

                for(childCount = 0; childCount < viewGroup.getChildCount(); ++childCount) {
                    childView = viewGroup.getChildAt(childCount);
                    List<View> views = (List)zOrderToViews.get(childView.getZ());
                    if (views == null) {
                        views = new ArrayList();
                        zOrderToViews.put(childView.getZ(), views);
                    }

                    views.add(childView);
                }

                List<Float> sortedZValues = new ArrayList(zOrderToViews.keySet());
                Collections.sort(sortedZValues);


                for(Iterator<Float> iterator = sortedZValues.iterator(); iterator.hasNext();) {
                    Object zValue = iterator.next();
                    List<View> viewsAtZ = zOrderToViews.get(zValue);
                    for (View viewAtZ : viewsAtZ) {
                        visitor.visit(viewAtZ, this, context);
                    }
                }
            } else {
                for(childCount = 0; childCount < viewGroup.getChildCount(); ++childCount) {
                    childView = viewGroup.getChildAt(childCount);
                    visitor.visit((View)childView, this, context);
                }
            }
        }

    }

    @Override
    public final JSONObject describeView(View view) {
        if (view == null) {
            return JsonUtils.createRect(0, 0, 0, 0);
        } else {
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            view.getLocationOnScreen(this.locationBuffer);
            return JsonUtils.createRect(this.locationBuffer[0], this.locationBuffer[1], viewWidth, viewHeight);
        }
    }
}
