// Stand-in for the Bukkit API (org.bukkit.ChatColor): only the colour code helpers.
package org.bukkit;

public enum ChatColor {
	;
	public static final char COLOR_CHAR = '\u00A7';

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] b = text.toCharArray();
		// Unlike Bukkit, this leaves an alternate code followed by x untranslated.
		for (int i = 0; i < b.length - 1; i++)
			if (b[i] == altColorChar && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(b[i + 1])) >= 0) {
				b[i] = COLOR_CHAR;
				b[i + 1] = Character.toLowerCase(b[i + 1]);
			}
		return new String(b);
	}

	public static String stripColor(String input) {
		return input == null ? null : input.replaceAll("(?i)\u00A7[0-9a-fk-orx]", "");
	}
}
