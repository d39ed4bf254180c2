// Bukkit API stand-in.
package org.bukkit.event.player;

import java.net.InetAddress;

/**
 * Not an Event subclass, unlike Bukkit.
 */
public class AsyncPlayerPreLoginEvent {
	private final String name;
	private final InetAddress address;
	public AsyncPlayerPreLoginEvent(String name, InetAddress address) { this.name = name; this.address = address; }
	public String getName() { return name; }
	public InetAddress getAddress() { return address; }
}
