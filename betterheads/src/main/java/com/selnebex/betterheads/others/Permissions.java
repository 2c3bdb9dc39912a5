package com.selnebex.betterheads.others;

import com.selnebex.betterheads.BetterHeads;

/**
 * Permission nodes from the Permissions section of config.yml. An empty node is null, which the
 * heads, search and search length checks take as "everyone may".
 */
public class Permissions {

	private BetterHeads plugin;
	public String adminPermission, headsPermission, searchPermission, searchBypassCooldownPermission, searchBypassLengthPermission,
			playerHeadPermission, playerHeadPermissionOther, playerHeadPermissionToOther, freePermission, cooldownBypassPermission;

	public Permissions(BetterHeads plugin) {
		this.plugin = plugin;
		reloadMessages();
	}

	/**
	 * Like Messages, this reads config.yml as it is loaded now, so reload that file first.
	 */
	public void reloadMessages() {
		adminPermission = get("Admin");
		headsPermission = get("Heads");
		searchPermission = get("Search");
		searchBypassCooldownPermission = get("Search-bypass-cooldown");
		searchBypassLengthPermission = get("Search-bypass-length");
		playerHeadPermission = get("Player-head");
		playerHeadPermissionOther = get("Player-head-other");
		playerHeadPermissionToOther = get("Player-head-to-other");
		freePermission = get("Free");
		cooldownBypassPermission = get("Cooldown-bypass");
	}

	private String get(String key) {
		// Keys sit under Permissions, for example Permissions.Search-bypass-length. A missing key
		// reads as empty and so ends up null.
		String permission = plugin.getFiles().getConfig().get().getString("Permissions." + key, "");
		return permission.isEmpty() ? null : permission;
	}
}
