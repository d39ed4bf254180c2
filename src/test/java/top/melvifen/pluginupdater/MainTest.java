/*
 * Builds a jar that holds only plugin.yml, loads the plugin under test from target/classes through
 * the stub manager, and fires a server load event. Replies to the update, update, reload, update
 * commands collect in one list, and the asserts pick replies by their index in it.
 */
package top.melvifen.pluginupdater;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.bukkit.Bukkit;
import org.bukkit.event.server.ServerLoadEvent;
import org.junit.Test;

public class MainTest {
	/**
	 * The main class is the base JavaPlugin, so the stub manager can load and enable this jar with
	 * no plugin code of its own.
	 */
	static void jar(String path) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path))) {
			out.putNextEntry(new ZipEntry("plugin.yml"));
			out.write("name: DoomsdayEssentials\nmain: org.bukkit.plugin.java.JavaPlugin".getBytes());
		}
	}

	@Test
	public void serverLoadUpdateAndReload() throws Exception {
		new File("plugins/PluginUpdater/config.yml").delete();
		var main = (Main) Bukkit.getPluginManager().loadPlugin(new File("target/classes"));
		jar("plugins/DoomsdayEssentials.jar");
		Bukkit.getPluginManager().callEvent(new ServerLoadEvent());
		// Read only on reload: the move into the missing folder x fails.
		Files.writeString(Path.of("plugins/PluginUpdater/config.yml"), "del-file: x/y\ncopy-file: DoomsdayEssentials.jar");
		var answers = new ArrayList<String>();
		jar("plugins/PluginUpdater/DoomsdayEssentials.jar");
		for (String arg : List.of("update", "update", "reload", "update")) {
			if (arg.equals("reload")) jar("plugins/PluginUpdater/DoomsdayEssentials.jar");
			main.onCommand(answers::add, null, "", new String[] { arg });
		}
		assertTrue(answers.get(2).endsWith("Loaded DoomsdayEssentials") && answers.get(5).endsWith("不存在!"));
		assertTrue(answers.get(6).equals("OK") && answers.get(9).contains("失败"));
	}
}
