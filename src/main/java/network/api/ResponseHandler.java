package network.api;

/**
 * Callback receiving a CitySelection together with its ApiResponse.
 */
public interface ResponseHandler {
    void handle(CitySelection selection, ApiResponse response);
}
