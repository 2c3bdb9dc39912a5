// Stand-in for the Bukkit API (org.bukkit.command.Command).
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
	private final String name;
	private final String description;
	private final List<String> aliases;

	/**
	 * Ignores usageMessage, which Bukkit keeps for getUsage.
	 */
	protected Command(String name, String description, String usageMessage, List<String> aliases) {
		this.name = name;
		this.description = description == null ? "" : description;
		this.aliases = aliases == null ? new ArrayList<>() : new ArrayList<>(aliases);
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		List<String> out = new ArrayList<>();
		if (args.length == 0)
			return out;
		String last = args[args.length - 1].toLowerCase();
		// Lists every online player; Bukkit skips those a sending player cannot see.
		for (Player p : Bukkit.getOnlinePlayers())
			if (p.getName().toLowerCase().startsWith(last))
				out.add(p.getName());
		out.sort(String.CASE_INSENSITIVE_ORDER);
		return out;
	}

	public String getName() {
		return name;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public String getDescription() {
		return description;
	}
}
