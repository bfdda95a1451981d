/*
 * Passes a fixed plain-HTTP base address and true to the ReminderUiState constructor.
 */
package network.api;

public final class RemoteApiConfig extends ReminderUiState {
    public RemoteApiConfig() {
        super("http://203.0.113.10:1037/", true);
    }
}
