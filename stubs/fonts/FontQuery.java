// Stand-in for androidx core's font request: which font provider to ask, and for what.
package fonts;

public final class FontQuery {
    /** The provider's ContentProvider authority. */
    public final String authority;
    /** The query string the provider understands. */
    public final String query;
    /** Prefix of the cache key. */
    public final String id;

    public FontQuery(String authority, String query) {
        // androidx core's id also holds the provider package.
        this(authority, query, authority + "-" + query);
    }

    public FontQuery(String authority, String query, String id) {
        this.authority = authority;
        this.query = query;
        this.id = id;
    }
}
