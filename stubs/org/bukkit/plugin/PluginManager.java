// Bukkit API stand-in.
package org.bukkit.plugin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import org.bukkit.event.*;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();

	public Plugin loadPlugin(File file) throws Exception {
		URL[] urls = { file.toURI().toURL() };
		Map<String, String> description;
		// No parent: finds this plugin's own plugin.yml, read uncached.
		try (InputStream in = new URLClassLoader(urls, null).getResourceAsStream("plugin.yml")) { description = new Yaml().load(in); }
		Plugin plugin = (Plugin) new URLClassLoader(urls, getClass().getClassLoader()).loadClass(description.get("main")).getConstructor().newInstance();
		plugin.name = description.get("name");
		plugins.put(plugin.name, plugin);
		// Enables at once; Bukkit's loadPlugin only loads.
		plugin.onEnable();
		return plugin;
	}

	public Plugin getPlugin(String name) { return plugins.get(name); }
	/**
	 * Only unregisters, skipping onDisable; Bukkit disables but keeps it registered.
	 */
	public void disablePlugin(Plugin plugin) { plugins.remove(plugin.name); }
	/**
	 * Ignores the plugin argument.
	 */
	public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

	public void callEvent(Object event) {
		try {
			for (Listener listener : listeners)
				for (Method method : listener.getClass().getMethods())
					if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
		} catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
	}
}
