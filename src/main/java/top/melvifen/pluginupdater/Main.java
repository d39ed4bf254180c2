/*
 * Replaces a managed plugin's jar while the server runs, and tracks each player's IP address so an
 * offline event can carry it. Pre-login stores the name, address and time in a concurrent map; a
 * quit or kick fires PlayerOfflineEvent with the stored address and drops the entry. The op-only
 * update subcommand unloads the managed plugin, moves the new jar over the old one and loads it
 * again through PluginUtil. Server load also loads it if it is absent.
 */
package top.melvifen.pluginupdater;

import com.rylinaux.plugman.util.PluginUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Keyed by player name. It is a ConcurrentHashMap because pre-login events arrive on an async
	 * thread while quit and kick arrive on the main thread.
	 */
	private Map<String, PlayerOnlineStatus> playerIpMap = new ConcurrentHashMap<>();

	@Override
	public void onEnable() {
		saveDefaultConfig();
		reloadConfig();
		Bukkit.getPluginManager().registerEvents(this, this);
	}
	
	// Loads the managed plugin once the server has started, if it is not loaded yet
	@EventHandler
	public void onServerLoad(ServerLoadEvent event) {
		if(Bukkit.getPluginManager().getPlugin("DoomsdayEssentials") == null) {
			// PluginUtil.load takes the name without the extension, so "X.jar" becomes "X".
			PluginUtil.load(getConfig().getString("del-file").replace(".jar", ""));
		}
	}

	/**
	 * Holds the address and the login time in epoch milliseconds.
	 */
	public static class PlayerOnlineStatus {
		String ipAddress;
		long loginTime;

		protected PlayerOnlineStatus(String ipAddress, long loginTime) {
			this.ipAddress = ipAddress;
			this.loginTime = loginTime;
		}

		public String getIpAddress() {
			return ipAddress;
		}

		public long getLoginTime() {
			return loginTime;
		}
	}

	public Map<String, PlayerOnlineStatus> getPlayerIPMap() {
		return playerIpMap;
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		offline(event.getPlayer());
	}

	@EventHandler
	public void onPlayerKick(PlayerKickEvent event) {
		offline(event.getPlayer());
	}

	@EventHandler
	public void onPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
		// A second pre-login under the same name overwrites the earlier entry.
		playerIpMap.put(event.getName(), new PlayerOnlineStatus(event.getAddress().getHostAddress(),
				Calendar.getInstance().getTimeInMillis()));
	}

	private void offline(Player player) {
		// A kick followed by a quit calls this twice. The first call removes the entry, so the
		// event fires only once.
		if (playerIpMap.containsKey(player.getName())) {
			PlayerOfflineEvent event = new PlayerOfflineEvent(player, playerIpMap.get(player.getName()).ipAddress);
			Bukkit.getPluginManager().callEvent(event);
			playerIpMap.remove(player.getName());
		}
	}

	/**
	 * It returns true on every path, even for non-op senders and unknown arguments.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender.isOp()) {
			if (args.length >= 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					saveDefaultConfig();
					reloadConfig();
					sender.sendMessage("OK");
					return true;
				}
				if (args[0].equalsIgnoreCase("update")) {
					File plugins = this.getDataFolder().getParentFile();
					// copy-file is looked up in this plugin's data folder, while del-file is
					// looked up in the plugins folder above it.
					File updateFile = new File(getDataFolder(), getConfig().getString("copy-file"));
					File delFile = new File(plugins, getConfig().getString("del-file"));
					try {
						sender.sendMessage("§7[§9末日社团§7] §6正在更新插件");
						if (!updateFile.exists()) {
							sender.sendMessage("§7[§9末日社团§7] §c需要更换的新插件文件不存在!");
							return true;
						}
						{
							sender.sendMessage("§7[§9末日社团§7] §6" + PluginUtil.unload(Bukkit.getPluginManager().getPlugin("DoomsdayEssentials")));
							if (delFile.exists()) {
								// The old jar is deleted first because Files.move does not replace an
								// existing file. The new jar then moves from this plugin's data
								// folder into the plugins folder under the del-file name.
								delFile.delete();
							}
							if (updateFile.exists()) {
								Files.move(updateFile.toPath(), delFile.toPath());
							}
							// Loads the moved jar under the same del-file name it was copied to.
							sender.sendMessage("§7[§9末日社团§7] §6" + PluginUtil.load(getConfig().getString("del-file").replace(".jar", "")));
							sender.sendMessage("§7[§9末日社团§7] §6插件更新完成");
						}
					} catch (Throwable t) {
						t.printStackTrace();
						sender.sendMessage("§7[§9末日社团§7] §6更新失败，出现异常，详细请见控制台 §c" + t.getLocalizedMessage());
						return true;
					}
					return true;
				}
			}
		}
		return true;
	}
}
