package unnamed;

import java.util.HashMap;

/** The retained fragments, kept by who across configuration changes. */
public final class NonConfigStore {
    public final HashMap<String, FragmentRecord> retainedFragments = new HashMap<>();

    public boolean removeRetainedFragment(FragmentRecord fragment) {
        return this.retainedFragments.remove(fragment.who) != null;
    }
}
