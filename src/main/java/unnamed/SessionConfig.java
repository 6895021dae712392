/*
 * Holds the measurement settings that AdSession publishes to the WebView at construction. A null
 * fallback bounds is replaced by Bounds.DEFAULT, and this constructor always sets enabled to
 * false.
 */
package unnamed;

public final class SessionConfig {
    final Bounds fallbackBounds;
    final boolean enabled;
    final Bounds primaryBounds;
    final VerificationPolicy policy;
    final Environment environment;

    public SessionConfig(Environment environment, VerificationPolicy policy, Bounds primaryBounds, Bounds fallbackBounds) {
        this.environment = environment;
        this.policy = policy;
        this.primaryBounds = primaryBounds;
        if (fallbackBounds == null) {
            fallbackBounds = Bounds.DEFAULT;
        }

        this.fallbackBounds = fallbackBounds;
        this.enabled = false;
    }
}
