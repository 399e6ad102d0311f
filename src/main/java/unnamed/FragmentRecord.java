package unnamed;

/** A fragment as FragmentStore and FragmentListenerDispatcher see it. */
public class FragmentRecord {
    public String who;
    public boolean isAdded;
    public boolean retainInstance;
    public FragmentManagerRecord childManager;
    public FragmentManagerRecord manager;

    /** The manager this fragment was added to. */
    public FragmentManagerRecord getManager() {
        return this.manager;
    }
}
