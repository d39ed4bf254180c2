package top.melvifen.pluginupdater;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

// Called when a player goes offline, with their login IP.
public class PlayerOfflineEvent extends PlayerEvent {
	private String ipAddress;

	public PlayerOfflineEvent(Player player, String ipAddress) {
		super(player);
		this.ipAddress = ipAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}
}
