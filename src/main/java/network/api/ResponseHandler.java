package network.api;

/**
 * Callback receiving an ApiRequest together with its ApiResponse.
 */
public interface ResponseHandler {
    void handle(ApiRequest request, ApiResponse response);
}
