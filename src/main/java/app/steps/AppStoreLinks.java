/*
 * Holds one shared instance that returns the fixed store page address for this app.
 */
package app.steps;

public final class AppStoreLinks {
    public static final AppStoreLinks INSTANCE = new AppStoreLinks();

    private AppStoreLinks() {
    }

    public final String getPlayStoreUrl() {
        return "https://play.google.com/store/apps/details?id=stepcounter.steptracker.pedometer.calorie";
    }
}
