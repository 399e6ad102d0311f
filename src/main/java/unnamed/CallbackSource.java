package unnamed;

/** What TransitionCallbacks report on; its holder keeps the listener that DispatchRunnable calls. */
public class CallbackSource {
    public static class CallbackHolder extends FormatUtil {
        public Notifier.NotifierListener listener;
    }
}
