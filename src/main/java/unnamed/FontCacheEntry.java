package unnamed;

import java.io.Serializable;

/**
 * Immutable serializable holder. createdAt and expiresAt are stored as given, with no ordering
 * check.
 */
public final class FontCacheEntry implements Serializable {

    public final String authority;

    public final String owner;

    public final String query;

    public final String certificates;

    public final long createdAt;

    public final long expiresAt;

    public FontCacheEntry(String authority, String owner, String query, String certificates, long createdAt,
            long expiresAt) {
        this.authority = authority;
        this.owner = owner;
        this.query = query;
        this.certificates = certificates;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
    }
}
