/*
 * Supplies the API key, device ID, platform and app version that describe the calling client.
 */
package network.api;

public interface ClientInfo {
    String getApiKey();

    String getDeviceId();

    String getPlatform();

    String getAppVersion();
}
