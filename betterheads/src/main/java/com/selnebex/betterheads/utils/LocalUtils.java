package com.selnebex.betterheads.utils;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * Static helpers for console output, colors, numbers, random picks, heads, durations and head-id
 * permissions.
 */
public class LocalUtils {

	/**
	 * Sends a colorized line to the console.
	 */
	public static void log(String message) {
		Bukkit.getConsoleSender().sendMessage(colorize(message));
	}

	/**
	 * Same as log, behind the plugin's prefix.
	 */
	public static void logp(String message) {
		log(AlonsoUtils.PREFIX + message);
	}

	public static String colorize(String text) {
		// A null text comes back as null; '&' codes become section-sign color codes.
		return text == null ? null : ChatColor.translateAlternateColorCodes('&', text);
	}

	public static void send(CommandSender sender, String message) {
		sender.sendMessage(colorize(message));
	}

	public static boolean isInteger(String text) {
		try {
			// A null text, or one outside the int range, also throws NumberFormatException and so
			// gives false.
			Integer.parseInt(text);
			return true;
		} catch(NumberFormatException e) {
			return false;
		}
	}

	/**
	 * A random element of the list, or null when it is empty.
	 */
	public static <T> T random(List<T> list) {
		// The empty check keeps nextInt from getting a bound of 0, which would throw.
		return list.isEmpty() ? null : list.get(ThreadLocalRandom.current().nextInt(list.size()));
	}

	/**
	 * A player head wearing the skin of the named player.
	 */
	@SuppressWarnings("deprecation")
	public static ItemStack buildHead(String skinName) {
		ItemStack itemStack = new ItemStack(Material.PLAYER_HEAD);
		SkullMeta skullMeta = (SkullMeta) itemStack.getItemMeta();
		skullMeta.setOwner(skinName);
		itemStack.setItemMeta(skullMeta);
		return itemStack;
	}

	/**
	 * Milliseconds as whole hours, minutes and seconds, rounded up to the next second. The short
	 * form reads "1m 5s", the long one "1 minutes 5 seconds".
	 */
	public static String getDuration(long millis, boolean shortFormat) {
		// Adding 999 before dividing rounds up: 1 ms gives 1 s and 61001 ms gives 62 s, read as
		// "1m 2s".
		long seconds = (millis + 999) / 1000;
		// Hours have no upper cap. 3725 s gives {1, 2, 5}.
		long[] values = {seconds / 3600, seconds / 60 % 60, seconds % 60};
		String[] units = shortFormat ? new String[]{"h", "m", "s"} : new String[]{" hours", " minutes", " seconds"};
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < values.length; i++) {
			// Zero parts are skipped, but seconds are still written when nothing came before, so 0
			// ms reads "0s" and 3600000 ms reads "1h".
			if(values[i] > 0 || (i == 2 && builder.length() == 0)) {
				builder.append(builder.length() == 0 ? "" : " ").append(values[i]).append(units[i]);
			}
		}
		return builder.toString();
	}

	/**
	 * The format holds {ID}. With ranges, a granted permission whose {ID} part is "from-to" also
	 * covers every id in between, e.g. "betterheads.head-id.1-50".
	 */
	public static boolean hasPermissionForHeadID(boolean range, Player player, String format, int id) {
		// An exact grant for this id answers first, without scanning every effective permission.
		if(player.hasPermission(format.replace("{ID}", String.valueOf(id)))) {
			return true;
		}
		if(range) {
			// With range set, the format must hold {ID}. Otherwise indexOf gives -1 and substring
			// throws.
			int index = format.indexOf("{ID}");
			// 4 is the length of "{ID}".
			String prefix = format.substring(0, index), suffix = format.substring(index + 4);
			for(PermissionAttachmentInfo info : player.getEffectivePermissions()) {
				String permission = info.getPermission();
				// Only permissions granted as true count. The length check leaves a non-empty
				// middle between prefix and suffix.
				if(info.getValue() && permission.length() > prefix.length() + suffix.length() && permission.startsWith(prefix) && permission.endsWith(suffix)) {
					// "1-50" splits into 1 and 50, and both ends are inclusive. "50-1" covers
					// nothing, and a negative bound gives more than two parts, so it is refused.
					String[] bounds = permission.substring(prefix.length(), permission.length() - suffix.length()).split("-");
					if(bounds.length == 2 && isInteger(bounds[0]) && isInteger(bounds[1])
							&& Integer.parseInt(bounds[0]) <= id && id <= Integer.parseInt(bounds[1])) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Throws when any of the classes is missing.
	 */
	public static void findClasses(String... classNames) throws ClassNotFoundException {
		for(String className : classNames) {
			// This stops at the first missing name.
			Class.forName(className);
		}
	}
}
