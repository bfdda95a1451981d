/*
 * Lazily created singleton that holds the resource path set by ExploreConfigLoader.
 */
package app.splash;

public class ExploreState {
    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized ExploreState getInstance() {
        if (instance == null) {
            instance = new ExploreState();
        }
        return instance;
    }

    private static ExploreState instance;

    private String resourcePath;
    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

}
