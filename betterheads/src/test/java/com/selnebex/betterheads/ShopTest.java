/*
 * Tests the shop path from the categories GUI through paged category GUIs to buying a head by
 * clicking it. In the 54-slot layout, heads fill slots 0 to 44, so 45 per page; 45 and 53 hold the
 * previous and next arrows, 48 a paper showing the last page number, and 49 the back or close
 * item; categories sit at slots 20, 22 and 24. The tests cover cost types, free and creative
 * players, full inventories, per-head permissions, the purchase cooldown, a cancelled
 * HeadPurchaseEvent and the search GUI, which pages the same way.
 */
package com.selnebex.betterheads;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnebex.betterheads.api.events.HeadPurchaseEvent;

import java.io.IOException;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class ShopTest extends StandInTest {

	/**
	 * Steve opens the monsters category of the categories GUI.
	 */
	String openMonsters() {
		// Slot 20 holds the monsters category in the categories GUI.
		return run("Steve /betterheads", "click Steve 20", "inv Steve");
	}

	@Test
	void categoryClickOpensItsHeadsUnlessItsPermissionIsMissingAndCloseCloses() {
		start();
		run("join Steve");
		String heads = openMonsters();
		assertTrue(heads.contains("== Heads - Monsters (1/1)"), heads);
		// The first head of a category goes to slot 0 and keeps its id in the betterheads-head-id
		// tag.
		assertTrue(heads.contains("0: PLAYER_HEAD x1 \"Zombie\" {betterheads-head-id=1}"), heads);
		assertTrue(heads.contains("49: BARRIER x1 \"Back\""), heads);

		// Slot 24 is blocks; without betterheads.category.blocks the player gets a message and an
		// anvil sound and stays on the categories GUI.
		String refused = run("Steve /betterheads", "click Steve 24", "inv Steve");
		assertTrue(refused.contains("[Steve] You may not open the blocks category."), refused);
		assertTrue(refused.contains("* Steve hears BLOCK_ANVIL_LAND"), refused);
		assertTrue(refused.contains("== Heads - Categories"), refused);
		assertTrue(run("perm Steve betterheads.category.blocks", "click Steve 24", "inv Steve").contains("== Heads - Blocks (1/1)"));

		// Slot 49 closes the categories GUI, so no GUI title is printed afterwards.
		assertFalse(run("Steve /betterheads", "click Steve 49", "inv Steve").contains("== "));
	}

	@Test
	void pagesGoForwardBackJumpAndBackToTheCategories() throws IOException {
		// Written before start so the plugin loads 100 monster heads instead of the defaults: 100
		// heads at 45 per page gives pages of 45, 45 and 10.
		writeHeads(100);
		start();
		run("join Steve");
		String first = openMonsters();
		assertTrue(first.contains("== Heads - Monsters (1/3)") && first.contains("44: PLAYER_HEAD x1 \"Head 45\""), first);
		// The first page has a next arrow but no previous arrow.
		assertTrue(first.contains("53: ARROW") && !first.contains("45: ARROW"), first);
		// The paper's amount and its Jump-to-page tag both equal the last page, 3.
		assertTrue(first.contains("48: PAPER x3 \"Page 3\" {Jump-to-page=3}"), first);
		String second = run("click Steve 53", "inv Steve");
		assertTrue(second.contains("(2/3)") && second.contains("0: PLAYER_HEAD x1 \"Head 46\"") && second.contains("45: ARROW"), second);
		assertTrue(run("click Steve 45", "inv Steve").contains("(1/3)"));
		String last = run("click Steve 48", "inv Steve");
		// Page 3 holds heads 91 to 100 in slots 0 to 9 and nothing after.
		assertTrue(last.contains("(3/3)") && last.contains("9: PLAYER_HEAD x1 \"Head 100\"") && !last.contains("10: PLAYER_HEAD"), last);
		assertFalse(last.contains("53: ARROW"), last);
		// Clicking where a next arrow would be on the last page leaves the page unchanged.
		assertTrue(run("click Steve 53", "inv Steve").contains("(3/3)"));
		assertTrue(run("click Steve 49", "inv Steve").contains("== Heads - Categories"));
	}

	@Test
	void headIsFreeWhenCostIsOffOrForFreeOrCreativePlayersAndDroppedWhenFull() throws IOException {
		start();
		// Alex is free through betterheads.free, Eve through creative mode; neither is charged.
		run("join Steve", "join Alex", "join Eve", "perm Alex betterheads.free", "gamemode Eve CREATIVE");
		for(String player : new String[]{"Alex", "Eve"}) {
			String out = run(player + " /betterheads", "click " + player + " 20", "click " + player + " 1", "items " + player);
			assertTrue(out.contains("PLAYER_HEAD x1 \"Skeleton\" {betterheads-head-id=2}"), out);
			assertFalse(out.contains("You bought"), out);
		}
		// Eve buys again straight away and still gets the head, so creative players skip the
		// cooldown.
		assertTrue(run("click Eve 2", "items Eve").contains("\"Creeper\""), "no cooldown in creative");
		// After the cooldown, a full inventory makes the head drop at Alex's feet instead of being
		// lost.
		assertTrue(run("give Alex STONE 2304", "tick 100", "click Alex 2").contains("* dropped PLAYER_HEAD x1 \"Creeper\""));
		set("Options.Head-cost.Enabled", false);
		// With Head-cost disabled, Steve, who has neither levels nor betterheads.free, still gets
		// the head.
		assertTrue(run("Steve /betterheads", "click Steve 20", "click Steve 0", "items Steve").contains("\"Zombie\""));
	}

	@Test
	void levelCostIsTakenOnceOrRefusedWhenShort() {
		start();
		run("join Steve", "level Steve 3");
		openMonsters();
		String poor = run("click Steve 0", "items Steve", "balance Steve");
		assertTrue(poor.contains("[Steve] You need 5 to buy this head."), poor);
		// Level 3 is below the cost of 5, so the level is untouched and nothing is given.
		assertTrue(poor.contains("level=3") && !poor.contains("PLAYER_HEAD"), poor);
		String bought = run("level Steve 12", "click Steve 0", "items Steve", "balance Steve");
		assertTrue(bought.contains("[Steve] You bought Zombie for 5."), bought);
		// 12 minus 5 leaves 7, so the cost is taken once for one click.
		assertTrue(bought.contains("level=7") && bought.contains("\"Zombie\" {betterheads-head-id=1}"), bought);
	}

	/**
	 * Switches the cost type, gives Steve the balance, buys the Zombie head, and returns the balance
	 * line after it.
	 */
	String buyWith(String type, String balance) throws IOException {
		// The balance action gives Steve the currency before set() switches the cost type and
		// reloads; a reply containing "not available" would mean the type fell back to another.
		run("join Steve", balance);
		String reload = set("Options.Head-cost.Type", type);
		assertFalse(reload.contains("not available"), reload);
		openMonsters();
		String out = run("click Steve 0", "items Steve", "balance Steve");
		assertTrue(out.contains("[Steve] You bought Zombie for ") && out.contains("\"Zombie\""), out);
		return out;
	}

	@Test
	void vaultCost() throws IOException {
		start("--vault");
		// Vault money goes from 150 to 50 for the Zombie head under the default config.
		assertTrue(buyWith("VAULT", "money Steve 150").contains("money=50"));
	}

	@Test
	void materialCost() throws IOException {
		start();
		// Three diamonds become one after the purchase.
		assertTrue(buyWith("MATERIAL", "give Steve DIAMOND 3").contains("DIAMOND x1"));
	}

	@Test
	void playerPointsCost() throws IOException {
		start("--playerpoints");
		// PlayerPoints go from 60 to 10.
		assertTrue(buyWith("PLAYER_POINTS", "points Steve 60").contains("points=10"));
	}

	@Test
	void tokenManagerCost() throws IOException {
		start("--tokenmanager");
		// TokenManager tokens go from 25 to 5.
		assertTrue(buyWith("TOKEN_MANAGER", "tokens Steve 25").contains("tokens=5"));
	}

	@Test
	void disabledTypeIsFreeAndAMissingPluginFallsBackToTheDefaultType() throws IOException {
		start();
		run("join Steve", "level Steve 10");
		set("Options.Head-cost.Type", "DISABLED");
		openMonsters();
		// The DISABLED type keeps the level at 10.
		assertTrue(run("click Steve 0", "balance Steve").contains("level=10"));
		String reload = set("Options.Head-cost.Type", "VAULT");
		// No --vault was passed at start, so VAULT falls back to the LEVEL type with a console
		// warning.
		assertTrue(reload.contains("Vault is not available! Changing cost type to LEVEL' type!"), reload);
		run("tick 100");
		openMonsters();
		// After the 100-tick wait clears the first click's cooldown, the LEVEL cost takes 5 of the
		// 10 levels.
		assertTrue(run("click Steve 0", "balance Steve").contains("level=5"));
	}

	@Test
	void perHeadPermissionRefusesHeadsOutsideTheGrantedIdsOrRanges() throws IOException {
		start();
		// betterheads.free and the cooldown bypass leave only the per-head permission in play.
		run("join Steve", "perm Steve betterheads.free", "perm Steve betterheads.cooldown.bypass");
		set("Options.Permission-per-head.Enabled", true);
		openMonsters();
		String refused = run("click Steve 0", "items Steve");
		assertTrue(refused.contains("[Steve] You may not buy head #1.") && !refused.contains("PLAYER_HEAD"), refused);
		assertTrue(run("perm Steve betterheads.head-id.1", "click Steve 0", "items Steve").contains("\"Zombie\""));
		run("perm Steve betterheads.head-id.2-3");
		// Without Ranges, "2-3" is not read as a range, so head 2 is still refused.
		assertTrue(run("click Steve 1").contains("You may not buy head #2."));
		set("Options.Permission-per-head.Ranges", true);
		openMonsters();
		// With Ranges on, "2-3" covers head 3 but not head 4.
		assertTrue(run("click Steve 2", "items Steve").contains("\"Creeper\""));
		assertTrue(run("click Steve 3").contains("You may not buy head #4."));
	}

	@Test
	void purchaseCooldownWaitsItsTicksUnlessBypassed() {
		start();
		run("join Steve", "perm Steve betterheads.free");
		openMonsters();
		run("click Steve 0");
		String waiting = run("click Steve 1", "items Steve");
		// The second purchase within five seconds is refused and gives nothing.
		assertTrue(waiting.contains("[Steve] Please wait 5s before buying another head."), waiting);
		assertFalse(waiting.contains("Skeleton"), waiting);
		assertTrue(run("tick 100", "click Steve 1", "items Steve").contains("\"Skeleton\""));
		// betterheads.cooldown.bypass lets a purchase through without waiting.
		assertTrue(run("perm Steve betterheads.cooldown.bypass", "click Steve 2", "items Steve").contains("\"Creeper\""));
	}

	public static class Canceller implements Listener {
		@EventHandler
		public void onPurchase(HeadPurchaseEvent event) {
			// Cancels every purchase so that the test can check nothing is charged or given.
			event.setCancelled(true);
		}
	}

	@Test
	void cancelledPurchaseEventTakesAndGivesNothing() {
		start();
		server.server().getPluginManager().registerEvents(new Canceller(), BetterHeads.getInstance());
		run("join Steve", "level Steve 10");
		openMonsters();
		String out = run("click Steve 0", "items Steve", "balance Steve");
		// The level stays 10, no head is added and no purchase message is sent.
		assertTrue(out.contains("level=10") && !out.contains("PLAYER_HEAD") && !out.contains("You bought"), out);
	}

	@Test
	void searchMatchesNamesAndTagsOrNamesOnly() throws IOException {
		start();
		run("join Steve", "join Alex", "level Steve 10");
		String found = run("Steve /betterheads search zombie", "inv Steve");
		assertTrue(found.contains("== Search: zombie (1/1)"), found);
		// "zombie" matches two heads by name and Mob Spawner through a tag.
		assertTrue(found.contains("\"Zombie\"") && found.contains("\"Zombie Villager\"") && found.contains("\"Mob Spawner\""), found);
		// Alex searches instead of Steve because Steve is now on the ten-second search cooldown;
		// -name restricts matching to names.
		String names = run("Alex /betterheads search Zombie -name", "inv Alex");
		assertTrue(names.contains("\"Zombie Villager\"") && !names.contains("Mob Spawner"), names);
		// Slot 0 of Steve's still-open search GUI buys the Zombie head for 5 levels.
		String bought = run("click Steve 0", "items Steve");
		assertTrue(bought.contains("[Steve] You bought Zombie for 5.") && bought.contains("\"Zombie\""), bought);
		assertTrue(run("Steve /betterheads search cake").contains("[Steve] Please wait 10s before searching again."));
		writeHeads(1);
		// heads.yml now holds one head and is reloaded while Steve's search GUI is open; clicking
		// slot 1 must neither raise an event-handler error nor give the head that is gone.
		String stale = run("/betterheads reload", "tick 100", "click Steve 1", "items Steve");
		assertFalse(stale.contains("Could not pass event") || stale.contains("Zombie Villager"), stale);
	}

	@Test
	void searchRefusesEmptyShortUnknownAndUnpermittedTerms() {
		start();
		// The search cooldown bypass lets the searches below run back to back.
		run("join Steve", "perm Steve betterheads.search.bypass.cooldown");
		assertTrue(run("Steve /betterheads search").contains("[Steve] Usage: /betterheads search <terms...> [-name]"));
		assertTrue(run("Steve /betterheads search -name").contains("[Steve] Usage: /betterheads search"));
		// One term under three letters refuses the whole search.
		assertTrue(run("Steve /betterheads search zombie ab").contains("[Steve] Each search term needs at least 3 letters."));
		assertTrue(run("Steve /betterheads search nothing").contains("[Steve] No heads were found."));
		assertTrue(run("/betterheads search zombie").contains("[CONSOLE] Console cannot use search function.."));
		assertTrue(run("perm Steve betterheads.search false", "Steve /betterheads search zombie").contains("[Steve] You may not search heads."));
	}

	@Test
	void searchPagesAndBack() throws IOException {
		writeHeads(100);
		start();
		run("join Steve");
		// "head" matches all 100 "Head N" names, giving three pages as in the category test.
		assertTrue(run("Steve /betterheads search head", "inv Steve").contains("== Search: head (1/3)"));
		assertTrue(run("click Steve 53", "inv Steve").contains("== Search: head (2/3)"));
		assertTrue(run("click Steve 45", "inv Steve").contains("== Search: head (1/3)"));
		String last = run("click Steve 48", "inv Steve");
		assertTrue(last.contains("== Search: head (3/3)") && last.contains("\"Head 100\""), last);
		assertTrue(run("click Steve 49", "inv Steve").contains("== Heads - Categories"));
	}
}
