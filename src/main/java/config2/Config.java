package config2;

/**
 * The app side of the achievement module: a class that hands the module its settings and values
 * implements this next to AchievementBridge and ErrorReporter (all it is asked for lives there).
 */
public interface Config {
}
