// Stand-in for androidx core's provider font family entry: a font fetched from a font provider.
package fontres;

import fonts.FontQuery;

public final class ProviderFamily implements FamilyEntry {
    /** A system family tried first; may be null. */
    public final String systemFamily;
    /** 0 blocks for the font, anything else fetches it asynchronously. */
    public final int strategy;
    /** Milliseconds to wait when blocking; -1 waits forever. */
    public final int timeout;
    public final FontQuery request;

    public ProviderFamily(FontQuery request, int strategy, int timeout, String systemFamily) {
        this.request = request;
        this.strategy = strategy;
        this.timeout = timeout;
        this.systemFamily = systemFamily;
    }
}
