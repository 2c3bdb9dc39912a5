// Stand-in for the Bukkit API (org.bukkit.command.ConsoleCommandSender): op with every permission.
package org.bukkit.command;

import org.bukkit.ChatColor;
import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
	private final Server server;

	/** Stand-in only. */
	public ConsoleCommandSender(Server server) {
		this.server = server;
	}

	public void sendMessage(String message) {
		for (String line : String.valueOf(message).split("\n", -1))
			server.print("[CONSOLE] " + ChatColor.stripColor(line));
	}

	/**
	 * Always true; Bukkit's op console still lacks permissions whose default is false.
	 */
	public boolean hasPermission(String name) {
		if (name == null)
			throw new IllegalArgumentException("Permission name cannot be null");
		return true;
	}

	public String getName() {
		return "CONSOLE";
	}

	public boolean isOp() {
		return true;
	}
}
