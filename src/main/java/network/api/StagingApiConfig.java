/*
 * Passes a fixed HTTPS base address to the ChartEntry constructor.
 */
package network.api;

public final class StagingApiConfig extends ChartEntry {
    public StagingApiConfig() {
        super("https://api.service.example/");
    }
}
