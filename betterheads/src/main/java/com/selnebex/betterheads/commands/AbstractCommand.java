package com.selnebex.betterheads.commands;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * A command registered straight into the server's command map, so plugin.yml need not list it.
 */
public abstract class AbstractCommand implements CommandExecutor, TabCompleter {

	private String name, usage, description;
	private List<String> aliases;

	public AbstractCommand(String name, String usage, String description, List<String> aliases) {
		this.name = name;
		this.usage = usage;
		this.description = description;
		this.aliases = aliases;
	}

	/**
	 * The command map is a private field of the server, reached by reflection.
	 */
	public void register() {
		ReflectCommand command = new ReflectCommand();
		try {
			// getDeclaredField looks only at the runtime server class itself, not its
			// superclasses. If the field is not there, registration fails.
			Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
			field.setAccessible(true);
			((CommandMap) field.get(Bukkit.getServer())).register(name, command);
		} catch(ReflectiveOperationException e) {
			// Unchecked, so the failure propagates to whoever called register.
			throw new IllegalStateException("Cannot register /" + name, e);
		}
	}

	/**
	 * Names of the online players that start with the last argument.
	 */
	public List<String> onlinePlayers(CommandSender sender, String[] args) {
		// With no arguments, every online player matches.
		String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
		return Bukkit.getOnlinePlayers().stream().map(Player::getName).filter(name -> name.toLowerCase().startsWith(last)).collect(Collectors.toList());
	}

	private final class ReflectCommand extends Command {

		private ReflectCommand() {
			// Reads the outer fields, so they must be set before register builds this command.
			super(name, description, usage, aliases);
		}

		@Override
		public boolean execute(CommandSender sender, String label, String[] args) {
			return onCommand(sender, this, label, args);
		}

		@Override
		public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
			return onTabComplete(sender, this, alias, args);
		}
	}
}
