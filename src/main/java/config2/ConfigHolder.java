package config2;

/**
 * Holds a {@link Config}; {@link #create} also keeps the last created holder.
 */
public class ConfigHolder{
	private final Config config;
	private static ConfigHolder instance;

	public ConfigHolder(Config config) {
		this.config=config;
	}

	public static ConfigHolder create(Config config) {
		// Each call replaces the kept holder; the constructor alone does not set it.
		instance = new ConfigHolder(config);
		return instance;
	}

}
