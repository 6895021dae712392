/*
 * Process-wide singleton holding two lists. allSessions has every constructed AdSession not yet
 * stopped, and activeSessions has those started and not yet stopped.
 */
package unnamed;

import java.util.ArrayList;

public final class SessionRegistry {
    private static SessionRegistry instance = new SessionRegistry();
    public final ArrayList<AdSession> allSessions = new ArrayList();
    public final ArrayList<AdSession> activeSessions = new ArrayList();

    private SessionRegistry() {
    }

    public static SessionRegistry getInstance() {
        return instance;
    }

    public final boolean hasActiveSessions() {
        return this.activeSessions.size() > 0;
    }
}
