package unnamed;

/** The state FragmentStore keeps for one active fragment. */
public final class FragmentStateRecord {
    public final FragmentRecord fragment;

    public FragmentStateRecord(FragmentRecord fragment) {
        this.fragment = fragment;
    }
}
