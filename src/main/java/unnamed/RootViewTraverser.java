/*
 * Collects the distinct root views of every active session whose tracked view is visible and
 * orders them by depth. Each root is then handed to the visitor with the child traverser as the
 * next traverser, so the walk continues into its children.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public final class RootViewTraverser implements ViewTraverser {
    private final ViewTraverser delegate;

    @Override
    public final void traverse(View root, JSONObject structure, Visitor visitor, boolean detectOverlay) {
        ArrayList<View> ordered = new ArrayList();
        SessionRegistry registry = SessionRegistry.getInstance();
        if (registry != null) {
            Collection<AdSession> allSessions = Collections.unmodifiableCollection(registry.activeSessions);
            // Used as an identity set, so root views are compared by reference; the capacity is
            // sized from the session count with some slack.
            IdentityHashMap<View, View> seen = new IdentityHashMap(allSessions.size() * 2 + 3);
            for (AdSession session : allSessions) {
                View sessionView = session.getView();
                if (sessionView != null && ViewUtils.isVisible(sessionView)) {
                    View rootView = sessionView.getRootView();
                    if (rootView != null && !seen.containsKey(rootView)) {
                        seen.put(rootView, rootView);
                        // keep the root views sorted by depth
                        float depth = ViewUtils.getDepth(rootView);
                        int index = ordered.size();

                        // Insertion sort that steps back past strictly deeper roots, so equal
                        // depths keep their discovery order. For example, depths 1 and 3 followed
                        // by a new root at 2 insert at index 1, giving 1, 2, 3.
                        while(index > 0 && ViewUtils.getDepth(ordered.get(index - 1)) > depth) {
                            --index;
                        }

                        ordered.add(index, rootView);
                    }
                }
            }
        }

        for (View view : ordered) {
            visitor.visit(view, delegate, structure);
        }
    }

    @Override
    public final JSONObject describeView(View view) {
        // The root level has no rectangle of its own, so it always reports an all-zero rectangle.
        return JsonUtils.createRect(0, 0, 0, 0);
    }

    public RootViewTraverser(ViewTraverser delegate) {
        this.delegate = delegate;
    }
}
