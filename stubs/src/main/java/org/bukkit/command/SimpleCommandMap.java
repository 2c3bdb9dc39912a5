// Stand-in for the Bukkit API (org.bukkit.command.SimpleCommandMap): the server's command registry.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Server;

public class SimpleCommandMap implements CommandMap {
	private final Map<String, Command> knownCommands = new ConcurrentHashMap<>();

	public SimpleCommandMap(Server server) {
	}

	public boolean register(String fallbackPrefix, Command command) {
		String name = command.getName().toLowerCase(Locale.ROOT);
		knownCommands.put(fallbackPrefix.toLowerCase(Locale.ROOT).trim() + ":" + name, command);
		for (String alias : command.getAliases())
			knownCommands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
		return knownCommands.putIfAbsent(name, command) == null;
	}

	public Command getCommand(String name) {
		return knownCommands.get(name.toLowerCase(Locale.ROOT));
	}

	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] parts = commandLine.split(" ");
		String label = parts.length == 0 ? "" : parts[0].toLowerCase(Locale.ROOT);
		Command command = knownCommands.get(label);
		// Bukkit's SimpleCommandMap returns false silently here; the unknown-command message comes
		// from the server's dispatchCommand.
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		// Exceptions from execute propagate as they are, whereas Bukkit wraps them in
		// CommandException.
		command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
		return true;
	}

	public List<String> tabComplete(CommandSender sender, String cmdLine) {
		int space = cmdLine.indexOf(' ');
		if (space < 0) {
			List<String> out = new ArrayList<>();
			for (String label : knownCommands.keySet())
				if (label.startsWith(cmdLine.toLowerCase(Locale.ROOT)))
					out.add("/" + label);
			out.sort(null);
			return out;
		}
		String label = cmdLine.substring(0, space).toLowerCase(Locale.ROOT);
		Command command = knownCommands.get(label);
		return command == null ? null : command.tabComplete(sender, label, cmdLine.substring(space + 1).split(" ", -1));
	}
}
