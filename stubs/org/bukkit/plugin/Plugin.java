// Bukkit API stand-in.
package org.bukkit.plugin;

import java.io.*;
import java.nio.file.Files;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class Plugin {
	String name;
	private FileConfiguration config;

	public String getName() { return name; }
	public File getDataFolder() { return new File("plugins", name); }
	public void onEnable() {}
	/**
	 * Null before reloadConfig; Bukkit loads on first call.
	 */
	public FileConfiguration getConfig() { return config; }

	public void saveDefaultConfig() {
		File file = new File(getDataFolder(), "config.yml");
		getDataFolder().mkdirs();
		if (!file.exists()) try (InputStream in = getClass().getResourceAsStream("/config.yml")) { Files.copy(in, file.toPath()); } catch (IOException e) { throw new UncheckedIOException(e); }
	}

	public void reloadConfig() {
		// Throws if absent; Bukkit returns empty.
		try (InputStream in = new FileInputStream(new File(getDataFolder(), "config.yml"))) { config = new Yaml().loadAs(in, FileConfiguration.class); } catch (IOException e) { throw new UncheckedIOException(e); }
	}
}
