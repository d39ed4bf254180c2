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
	static void jar(String path) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path))) {
			out.putNextEntry(new ZipEntry("plugin.yml"));
			out.write("name: DoomsdayEssentials\nmain: org.bukkit.plugin.java.JavaPlugin".getBytes());
		}
	}

	@Test
	public void jobs() throws Exception {
		var manager = Bukkit.getPluginManager();
		new File("plugins/PluginUpdater/config.yml").delete();
		var main = (Main) manager.loadPlugin(new File("target/classes"));
		jar("plugins/DoomsdayEssentials.jar");
		manager.callEvent(new ServerLoadEvent());
		var old = manager.getPlugin("DoomsdayEssentials");
		assertNotNull(old);
		jar("plugins/PluginUpdater/new.jar");
		Files.writeString(Path.of("plugins/PluginUpdater/config.yml"), "del-file: DoomsdayEssentials.jar\ncopy-file: new.jar");
		var answers = new ArrayList<String>();
		for (String arg : List.of("reload", "update", "update")) main.onCommand(answers::add, null, "", new String[] { arg });
		assertEquals("OK", answers.get(0));
		var now = manager.getPlugin("DoomsdayEssentials");
		assertTrue(now != null && now != old && !new File("plugins/PluginUpdater/new.jar").exists());
		assertTrue(answers.get(answers.size() - 1).endsWith("不存在!"));
	}
}
