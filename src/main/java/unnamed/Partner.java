/*
 * Immutable pair of name and version strings that identifies an integrating partner.
 */
package unnamed;

public final class Partner {
    public final String name;
    public final String version;

    public Partner(final String name, final String version) {
        this.name = name;
        this.version = version;
    }
}
