package unnamed;

/** Holds the listener type that DispatchRunnable notifies. */
public final class Notifier {
    public interface NotifierListener {
        void onIndexChanged(int index);
    }
}
