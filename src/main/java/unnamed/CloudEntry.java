package unnamed;

import java.util.ArrayList;

/**
 * One node of a firmware package's tree: a folder (with children) or a firmware file, whose
 * cacheEntry says where it lies in the package.
 */
public final class CloudEntry {
    public final String name;
    public final String fallbackName;
    public final boolean isFile;
    public boolean imported;
    public final PackageEntry cacheEntry;
    public final ArrayList<CloudEntry> children = new ArrayList<>();

    public CloudEntry(String name, String fallbackName, boolean isFile, PackageEntry cacheEntry) {
        this.name = name;
        this.fallbackName = fallbackName;
        this.isFile = isFile;
        this.cacheEntry = cacheEntry;
    }
}
