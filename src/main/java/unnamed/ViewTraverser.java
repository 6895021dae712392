/*
 * Contract for walking views: traverse feeds views to a Visitor, and describeView returns a view's
 * rectangle as JSON.
 */
package unnamed;

import android.view.View;

import org.json.JSONObject;

public interface ViewTraverser {
    void traverse(View root, JSONObject result, Visitor visitor, boolean isRootView);
    JSONObject describeView(View view);

    public interface Visitor {
        void visit(View view, ViewTraverser traverser, JSONObject result);
    }
}
