/*
 * Passes a fixed plain-HTTP base address to the ChartEntry constructor.
 */
package network.api;

public final class LegacyApiConfig extends ChartEntry {
    public LegacyApiConfig() {
        super("http://203.0.113.10:1150/");
    }
}
