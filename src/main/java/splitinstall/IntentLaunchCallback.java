package splitinstall;

/**
 * Told the outcome of launching split file intents.
 */
public interface IntentLaunchCallback {}
