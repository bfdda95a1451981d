/*
 * Passes a fixed HTTPS base address and false to the ReminderUiState constructor.
 */
package network.api;

public final class WeatherApiConfig extends ReminderUiState {
    public WeatherApiConfig() {
        super("https://weather.service.example/", false);
    }
}
