package events;

import java.util.concurrent.Executor;

/**
 * Registers callbacks for events of a given type.
 */
public interface CallbackRegistrar {

  /**
   * Add a new callback to the event listener.
   */
  void registerListener(
      Class eventType,
      Executor executor,
      EventCallback callback);
}
