package unnamed;

import java.io.Serializable;

/**
 * Immutable serializable holder of where a firmware file lies in a package: its shown name, the
 * zip that holds it, its path in the package, its name inside a nested zip (null when not nested),
 * its size and its time. The values are stored as given.
 */
public final class PackageEntry implements Serializable {

    public final String name;

    public final String container;

    public final String path;

    public final String innerName;

    public final long size;

    public final long time;

    public PackageEntry(String name, String container, String path, String innerName, long size,
            long time) {
        this.name = name;
        this.container = container;
        this.path = path;
        this.innerName = innerName;
        this.size = size;
        this.time = time;
    }
}
