package com.selnebex.betterheads.others;

import org.bukkit.Sound;

/**
 * Each sound names its constant on 1.9 and newer first, then the legacy one.
 */
public enum Sounds {
	ANVIL_LAND("BLOCK_ANVIL_LAND", "ANVIL_LAND"),
	EXP_ORB("ENTITY_EXPERIENCE_ORB_PICKUP", "ORB_PICKUP"),
	CLICK_ON("UI_BUTTON_CLICK", "CLICK"),
	PICKUP("ENTITY_ITEM_PICKUP", "ITEM_PICKUP");

	private String[] names;

	Sounds(String... names) {
		this.names = names;
	}

	public Sound getSound() {
		// Names are tried in order, and the first one this server's Sound enum knows is returned.
		for(String name : names) {
			try {
				return Sound.valueOf(name);
			} catch(IllegalArgumentException e) {
				// Not on this server version
			}
		}
		// Reached when neither name exists, so callers get null and must check it before playing.
		return null;
	}
}
