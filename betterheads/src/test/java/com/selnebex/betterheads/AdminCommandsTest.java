/*
 * Drives the admin subcommands of /betterheads (giverandom, open, get, build, reload, the help
 * fallback and tab completion) through text actions sent to the test server, and checks what they
 * print. Each test calls start() to boot the plugin with its default data files. run() then sends
 * actions such as join, op, give, items or tab, and returns all printed lines, which are matched
 * by substring. Player replies are tagged with the player's name in brackets, console replies with
 * [CONSOLE], and listed items read "MATERIAL xN" followed by name, tags and skin.
 */
package com.selnebex.betterheads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class AdminCommandsTest extends StandInTest {

	static final String TEXTURE = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYWJjMTIzIn19fQ==";

	/**
	 * Counts matching lines rather than occurrences, so four one-head stacks listed on four lines
	 * give 4.
	 */
	static long count(String text, String part) {
		return text.lines().filter(line -> line.contains(part)).count();
	}

	@Test
	void giverandomGivesAtMostTheCategoryAndDropsWhatDoesNotFit() {
		start();
		// The amount is capped at the size of the category: the default heads file has four
		// monster heads, so asking for 10 gives 4, each listed as its own x1 stack.
		String out = run("join Alex", "/betterheads giverandom Alex monsters 10", "items Alex");
		assertTrue(out.contains("[Alex] You received 4 random heads."), out);
		assertTrue(out.contains("[CONSOLE] You gave 4 random heads to Alex."), out);
		assertEquals(4, count(out, "PLAYER_HEAD x1"), out);

		// 2304 stone is 36 full stacks of 64, enough to fill every storage slot, so both heads
		// overflow and each is printed as a separate dropped line.
		out = run("clear Alex", "give Alex STONE 2304", "/betterheads giverandom Alex all 2");
		assertTrue(out.contains("[Alex] You received 2 random heads; those that did not fit were dropped at your feet."), out);
		assertEquals(2, count(out, "* dropped"), out);
		// "random" is accepted in the category position next to "all"; the reply keeps the plural
		// "heads" even for 1.
		assertTrue(run("/betterheads giverandom Alex random 1").contains("[CONSOLE] You gave 1 random heads to Alex."));
	}

	@Test
	void giverandomRefusesUnknownCategoryNumberAndPlayer() {
		start();
		run("join Alex");
		// Each refusal is a console reply and gives nothing; the unknown category, the non-numeric
		// amount and the offline player are each caught before any head is chosen.
		assertTrue(run("/betterheads giverandom Alex nothing 2").contains("[CONSOLE] There is no such category."));
		assertTrue(run("/betterheads giverandom Alex all two").contains("[CONSOLE] That is not a number."));
		assertTrue(run("/betterheads giverandom Bob all 2").contains("[CONSOLE] That player is not online."));
		// With the amount left out, the usage line is printed instead of an error about the
		// missing value.
		assertTrue(run("/betterheads giverandom Alex all").contains("[CONSOLE] Usage: /betterheads giverandom <player> <category|random|all> <amount>"));
	}

	@Test
	void openShowsTheCategoriesToTheSenderOrTheNamedPlayer() {
		start();
		run("join Steve", "op Steve", "join Alex");
		// An op player may open the GUI for themselves with no argument, while the console must
		// name an online target (next lines).
		assertTrue(run("Steve /betterheads open", "inv Steve").contains("== Heads - Categories"));
		assertTrue(run("/betterheads open Alex", "inv Alex").contains("== Heads - Categories"));
		assertTrue(run("/betterheads open").contains("[CONSOLE] Console cannot open heads GUI. Try /betterheads open <player>."));
		assertTrue(run("/betterheads open Bob").contains("[CONSOLE] That player is not online."));
	}

	@Test
	void getGivesACopyOfTheHeadWithItsId() {
		start();
		String out = run("join Steve", "op Steve", "Steve /betterheads get 3", "items Steve");
		assertTrue(out.contains("[Steve] You got the head Creeper."), out);
		// The given head carries the requested id in its betterheads-head-id tag, and its display
		// name is the head's name from heads.yml.
		assertTrue(out.contains("PLAYER_HEAD x1 \"Creeper\" {betterheads-head-id=3}"), out);
		assertTrue(run("Steve /betterheads get 99").contains("[Steve] There is no head with that id."));
		// A non-numeric id gets the same reply as an unknown one.
		assertTrue(run("Steve /betterheads get abc").contains("[Steve] There is no head with that id."));
		assertTrue(run("/betterheads get 3").contains("[CONSOLE] Console cannot get heads.."));
	}

	@Test
	void buildGivesTheTargetANamedHeadOfTheTexture() {
		start();
		// build takes a target and a texture value, gives that player a head named "Custom head",
		// and confirms to both sender and target.
		String out = run("join Alex", "/betterheads build Alex " + TEXTURE, "items Alex");
		assertTrue(out.contains("[CONSOLE] You built a head for Alex."), out);
		assertTrue(out.contains("[Alex] You received a custom head."), out);
		assertTrue(out.contains("PLAYER_HEAD x1 \"Custom head\""), out);
		// The skin printed for the item is the one the texture value yields, so the value reaches
		// the head's profile.
		assertTrue(out.contains("skin=http://textures.minecraft.net/texture/abc123"), out);
	}

	@Test
	void reloadReadsMessagesAndHeadsAgain() throws IOException {
		start();
		// Rewrites the files the plugin wrote into its data folder on start; reload must pick up
		// both the new message from config.yml and the new head name from heads.yml.
		String config = Files.readString(data("config.yml").toPath());
		Files.writeString(data("config.yml").toPath(), config.replace("BetterHeads has been reloaded.", "Reloaded again."));
		String heads = Files.readString(data("heads.yml").toPath());
		Files.writeString(data("heads.yml").toPath(), heads.replace("Name: \"Creeper\"", "Name: \"Charged Creeper\""));
		assertTrue(run("/betterheads reload").contains("[CONSOLE] Reloaded again."));
		assertTrue(run("join Steve", "op Steve", "Steve /betterheads get 3").contains("You got the head Charged Creeper."));
	}

	@Test
	void helpShowsAdminOrUserLinesForAnythingElse() {
		start();
		// Any unknown subcommand falls back to help; the console sees the admin version with the
		// reload line.
		String admin = run("/betterheads what");
		assertTrue(admin.contains("[CONSOLE] BetterHeads by ExampleAuthor Version 1.0.0"), admin);
		assertTrue(admin.contains("/betterheads reload - reload the files"), admin);
		// A player without admin permission who tries giverandom gets the user help instead, which
		// has no reload line.
		String user = run("join Alex", "Alex /betterheads giverandom Alex all 1");
		assertTrue(user.contains("[Alex] /betterheads head [skin] [target]"), user);
		assertFalse(user.contains("reload"), user);
	}

	@Test
	void tabCompletesSubcommandsIdsPlayersAndCategories() {
		start();
		run("join Alex");
		// Completion is filtered by permission: the console is offered all seven subcommands, a
		// plain player only head and search.
		assertTrue(run("tab console /betterheads ").contains("[tab] giverandom, open, head, get, build, search, reload"));
		assertTrue(run("tab Alex /betterheads ").contains("[tab] head, search"));
		// Ids 1 to 9 come from the default heads file.
		assertTrue(run("tab console /betterheads get ").contains("[tab] 1, 2, 3, 4, 5, 6, 7, 8, 9"));
		// The partial name "A" completes to the online player Alex.
		assertTrue(run("tab console /betterheads giverandom A").contains("[tab] Alex"));
		assertTrue(run("tab console /betterheads giverandom Alex ").contains("[tab] monsters, food, blocks"));
		// reload takes no argument, so no player names are offered after it.
		assertFalse(run("tab console /betterheads reload ").contains("Alex"));
	}

	@Test
	void everyAdminCommandWaitsWhileHeadsLoad() {
		start();
		run("join Steve", "op Steve");
		// Sets the plugin's updating flag directly, as during a heads load; each admin subcommand
		// in the loop must answer with the loading reply.
		BetterHeads.getInstance().updating = true;
		for(String command : new String[]{"giverandom Steve all 1", "open", "get 1", "build Steve " + TEXTURE, "reload"}) {
			assertTrue(run("Steve /betterheads " + command).contains("[Steve] The heads are loading, please wait."), command);
		}
		// While the flag is set, id completion prints only 0 instead of the ids.
		assertTrue(run("tab Steve /betterheads get ").contains("[tab] 0"));
	}
}
