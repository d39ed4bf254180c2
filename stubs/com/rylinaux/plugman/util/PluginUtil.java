// Stand-in for PlugMan.
package com.rylinaux.plugman.util;

import java.io.File;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PluginUtil {
	public static String load(String name) {
		try {
			return "Loaded " + Bukkit.getPluginManager().loadPlugin(new File("plugins", name + ".jar")).getName();
		} catch (Exception e) {
			return "Could not load " + name + ": " + e;
		}
	}

	public static String unload(Plugin plugin) {
		// Only disables the plugin, unlike PlugMan, which also unregisters it.
		Bukkit.getPluginManager().disablePlugin(plugin);
		return "Unloaded " + plugin.getName();
	}
}
