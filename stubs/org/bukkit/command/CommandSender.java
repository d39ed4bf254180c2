// Bukkit API stand-in: by default the console, an operator.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
	default boolean isOp() { return true; }
}
