package unnamed;

/**
 * Only ever ends the session, then runs cancelAction.
 */
public final class CancelHandler implements CancelSignal.OnCancelListener {
    public final Runnable fallbackAction = null;
    public final ActionSession host;
    public final Runnable cancelAction;

    public CancelHandler(ActionSession actionSession, Runnable runnable) {
        this.host = actionSession;
        this.cancelAction = runnable;
    }

    @Override
    public final void onCancel() {
        Runnable runnable = this.fallbackAction;
        ActionSession actionSession = this.host;
        Runnable runnable2 = this.cancelAction;
        // fallbackAction is always null, so this branch is always taken.
        if (runnable == null) {
            actionSession.end();
            runnable2.run();
            return;
        }
        runnable.run();
    }
}
