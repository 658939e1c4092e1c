package listener;

/**
 * Listener told each new state of what it watches.
 */
public interface StateUpdatedListener<StateT> {
  void onStateUpdate(StateT state);
}
