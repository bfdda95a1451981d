/*
 * Supplies a fixed default RemoteConfig, built on each call from the values 2, 1 and 10.
 */
package app.core;

final class DefaultConfig {
    public static final DefaultConfig instance = new DefaultConfig();

    private DefaultConfig() {
    }

    public static final RemoteConfig createConfig() {
        return new RemoteConfig(2, 1, 10);
    }
}
