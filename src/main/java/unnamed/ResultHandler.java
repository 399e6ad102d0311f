package unnamed;

/** Receives the result that ResultConsumer passes on. */
public interface ResultHandler {
    void handle(CallbackRegistry.Event result);
}
