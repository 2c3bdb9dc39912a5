/*
 * Checks the plugin's start and stop console output, the default config, heads and categories
 * files it writes to its data folder, the command aliases, and the categories GUI with its
 * refusals for a player lacking permission and for the console. A last test reads a server version
 * string through the plugin's version helper without starting the plugin.
 */
package com.selnebex.betterheads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnebex.betterheads.utils.AlonsoUtils;
import com.selnebex.betterheads.utils.AlonsoUtils.ServerVersion;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;

class StartTest extends StandInTest {

	@Test
	void startLoadsHeadsRegistersTheCommandAndStopSaysGoodbye() {
		start();
		assertTrue(started.contains("Running plugin BetterHeads v1.0.0"), started);
		assertTrue(started.contains("You are using an unknown fork"), started);
		// Nine heads across three categories come from the default heads file written on first
		// start.
		assertTrue(started.contains("Loaded 9 heads in 3 categories."), started);
		assertEquals(9, BetterHeads.getInstance().getHeadManager().getHeads().size());
		assertTrue(data("config.yml").isFile() && data("heads.yml").isFile() && data("categories.yml").isFile());
		run("join Steve");
		// The namespaced form reaches the same command as the plain aliases.
		for(String alias : new String[]{"betterheads", "heads", "bh", "betterheads:betterheads"}) {
			assertTrue(run("Steve /" + alias, "inv Steve").contains("== Heads - Categories (54)"), alias);
		}
		String stopped = run("stop");
		// Cleared so that the @AfterEach stop does not stop the server a second time.
		server = null;
		assertTrue(stopped.contains("[CONSOLE] [BetterHeads] Plugin has been disabled!"), stopped);
	}

	@Test
	void categoriesGuiShowsEachCategoryAtItsSlotAndTheCloseItem() {
		start();
		String gui = run("join Steve", "Steve /betterheads", "inv Steve");
		assertTrue(gui.contains("20: PLAYER_HEAD x1 \"Monsters\""), gui);
		assertTrue(gui.contains("22: PLAYER_HEAD x1 \"Food\""), gui);
		assertTrue(gui.contains("24: PLAYER_HEAD x1 \"Blocks\""), gui);
		assertTrue(gui.contains("49: BARRIER x1 \"Close\""), gui);
		// Category icons are heads with texture skins.
		assertTrue(gui.contains("skin=http://textures.minecraft.net/texture/"), gui);

		String refused = run("perm Steve betterheads.heads false", "Steve /betterheads");
		assertTrue(refused.contains("[Steve] You don't have permission to do that."), refused);
		String console = run("/betterheads");
		assertTrue(console.contains("[CONSOLE] Console cannot open heads gui."), console);
		assertFalse(console.contains("== "));
	}

	@Test
	void serverVersionIsReadFromTheMajorAndMinorNumbersOnly() {
		// Replaces the global Bukkit server with one that only answers a fixed version string and
		// discards printed lines.
		Bukkit.setServer(new Server(line -> {}) {
			@Override
			public String getBukkitVersion() {
				return "1.21.8-R0.1-SNAPSHOT";
			}
		});
		// "1.21.8" is read as 1.21, its major and minor numbers, which the helper maps to v2_0.
		assertEquals(ServerVersion.v2_0, AlonsoUtils.getServerVersion());
	}
}
