package unnamed;

import java.util.HashSet;
import java.util.Set;

/** Sites whose pages may be reloaded to find a failed download's media again (remote list, comma separated). */
public final class RefererWhitelist {
    private static final RefererWhitelist instance = new RefererWhitelist();
    public final Set<String> hosts = new HashSet<>();

    private RefererWhitelist() {
        hosts.addAll(RemoteConfig.getList("retry_referer_hosts"));
    }

    public static RefererWhitelist getInstance() {
        return instance;
    }

    /** Whether the page's host is a listed site or under one. */
    public boolean contains(String pageUrl) {
        String host = UrlUtils.getHost(pageUrl);
        if (host == null) {
            return false;
        }
        for (String listed : hosts) {
            if (host.equals(listed) || host.endsWith("." + listed)) {
                return true;
            }
        }
        return false;
    }
}
