package unnamed;

/**
 * Epicenter callback with no overrides of its own, used by setEpicenterRect.
 */
public final class NoOpTransitionListener extends ActionSession.EpicenterCallback {}
