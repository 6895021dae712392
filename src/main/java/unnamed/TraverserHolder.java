/*
 * Pairs a child traverser with a root traverser that delegates to it.
 */
package unnamed;

public final class TraverserHolder {
    public final ChildViewTraverser childTraverser = new ChildViewTraverser();
    public final RootViewTraverser rootTraverser = new RootViewTraverser(this.childTraverser);
}
