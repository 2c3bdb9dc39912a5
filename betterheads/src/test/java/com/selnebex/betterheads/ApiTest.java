/*
 * Exercises each static BetterHeadsAPI call in a single test: queries over the loaded heads and
 * categories, GUI openers that report whether a GUI opened, cooldown readers, and the per-head
 * permission check, ending with calls for a player who has left. Expected values come from the
 * default heads file: nine heads, food holding ids 5 to 7, and three heads found for "Zombie" when
 * tags are searched.
 */
package com.selnebex.betterheads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnebex.betterheads.api.BetterHeadsAPI;

import de.tr7zw.nbtapi.NBTItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Calls the API as another plugin does once BetterHeads is enabled. One server for all of it: the
 * API keeps the plugin instance it first saw.
 */
class ApiTest extends StandInTest {

	@Test
	void everyCallAnswersOnThePluginsData() {
		start();
		run("join Steve", "level Steve 10");
		// The live player object is kept so that API calls can take it while the other actions
		// still go through text commands.
		Player steve = server.server().getPlayer("Steve");

		assertEquals(Set.of("monsters", "food", "blocks"), new HashSet<>(BetterHeadsAPI.getCategories()));
		assertEquals(3, new NBTItem(BetterHeadsAPI.getHead(3)).getInteger("betterheads-head-id"));
		assertNull(BetterHeadsAPI.getHead(99));
		assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9), BetterHeadsAPI.getHeadsIds());
		assertEquals(List.of(5, 6, 7), BetterHeadsAPI.getHeadsIds("food"));
		assertTrue(BetterHeadsAPI.getHeadsIds("nothing").isEmpty());
		assertEquals(List.of(1, 4, 9), BetterHeadsAPI.searchHeads("Zombie"));
		// With false as the second argument only names are searched, so id 9, which matches
		// through a tag alone, drops out; the matching ignores case.
		assertEquals(List.of(1, 4), BetterHeadsAPI.searchHeads("zombie", false));
		assertTrue(BetterHeadsAPI.getHeadsIds("food").contains(new NBTItem(BetterHeadsAPI.getRandomHead("food")).getInteger("betterheads-head-id")));
		assertTrue(new NBTItem(BetterHeadsAPI.getRandomHead()).hasKey("betterheads-head-id"));
		assertNull(BetterHeadsAPI.getRandomHead("nothing"));
		// Asking for 3 gives three distinct ids; asking for 50 gives all 9, capped at the number
		// of heads.
		assertEquals(3, new HashSet<>(BetterHeadsAPI.getRandomHeadsIds(3)).size());
		assertEquals(9, BetterHeadsAPI.getRandomHeadsIds(50).size());

		assertTrue(BetterHeadsAPI.openCategories(steve));
		assertTrue(run("inv Steve").contains("== Heads - Categories"));
		assertTrue(BetterHeadsAPI.openHeads(steve, "food", 1));
		assertTrue(run("inv Steve").contains("== Heads - Food (1/1)"));
		assertFalse(BetterHeadsAPI.openHeads(steve, "nothing", 1));
		// blocks needs its category permission, which Steve lacks, so the opener returns false.
		assertFalse(BetterHeadsAPI.openHeads(steve, "blocks", 1));
		assertTrue(BetterHeadsAPI.searchHeads(steve, "apple", true));
		assertTrue(run("inv Steve").contains("== Search: apple (1/1)"));
		assertFalse(BetterHeadsAPI.searchHeads(steve, "nothing", true));

		assertEquals(0, BetterHeadsAPI.getCooldown(steve));
		// Clicking slot 0 of the open apple search GUI buys that head and starts the purchase
		// cooldown; getCooldown reads milliseconds left, above 4000 of the five seconds, and the
		// string form shows "5s".
		run("click Steve 0");
		assertTrue(BetterHeadsAPI.getCooldown(steve) > 4000);
		assertEquals("5s", BetterHeadsAPI.getCooldownString(steve));
		assertFalse(BetterHeadsAPI.hasPermissionForHead(steve, 1));
		run("perm Steve betterheads.head-id.1");
		assertTrue(BetterHeadsAPI.hasPermissionForHead(steve, 1));
		run("perm Steve betterheads.head-id.99");
		// A permission for id 99 does not count when no head has that id.
		assertFalse(BetterHeadsAPI.hasPermissionForHead(steve, 99));

		run("quit Steve");
		// After quitting, the openers return false for the stale player object, and a null player
		// is refused the same way.
		assertFalse(BetterHeadsAPI.openCategories(steve));
		assertFalse(BetterHeadsAPI.openHeads(steve, "food", 1));
		assertFalse(BetterHeadsAPI.openCategories(null));
	}
}
