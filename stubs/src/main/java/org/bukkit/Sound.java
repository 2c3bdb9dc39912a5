// Stand-in for the Bukkit API (org.bukkit.Sound): only the sounds the plugin plays.
package org.bukkit;

public enum Sound {
	BLOCK_ANVIL_LAND, ENTITY_EXPERIENCE_ORB_PICKUP, UI_BUTTON_CLICK, BLOCK_STONE_BUTTON_CLICK_ON, ENTITY_ITEM_PICKUP
}
