/*
 * Tests /betterheads head, which gives a player head made from a skin name: the sender's own head
 * by default, another skin name with betterheads.head.other, delivery to another online player
 * with betterheads.head.toother, and from the console only to a named target. It also checks that
 * Options.Head-command.Cost and Options.Head-command.Cooldown make the command charge and wait
 * like a shop purchase, with the same messages. HeadGivenEvent listeners can cancel the give or
 * change the skin name before the head is built.
 */
package com.selnebex.betterheads;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnebex.betterheads.api.events.HeadGivenEvent;

import java.io.IOException;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class HeadCommandTest extends StandInTest {

	@Test
	void headGivesTheOwnHeadAnotherSkinOrToAnotherPlayer() {
		start();
		run("join Steve", "join Alex");
		String own = run("Steve /betterheads head", "items Steve");
		// owner=Steve shows the skin is taken from the sender's own name when no skin is given.
		assertTrue(own.contains("[Steve] You received your head.") && own.contains("PLAYER_HEAD x1 owner=Steve"), own);
		assertTrue(run("Steve /betterheads head Notch").contains("[Steve] You may not take the head of another player."));
		String other = run("perm Steve betterheads.head.other", "Steve /betterheads head Notch", "items Steve");
		assertTrue(other.contains("[Steve] You received a head.") && other.contains("owner=Notch"), other);
		assertTrue(run("Steve /betterheads head Notch Alex").contains("[Steve] You may not give heads to other players."));
		String given = run("perm Steve betterheads.head.toother", "Steve /betterheads head Notch Alex", "items Alex");
		assertTrue(given.contains("[Alex] You received a head.") && given.contains("[Steve] You gave a head to Alex."), given);
		assertTrue(given.contains("owner=Notch"), given);
		assertTrue(run("Steve /betterheads head Notch Bob").contains("[Steve] That player is not online."));
		// With betterheads.head denied, even the plain command falls back to the user usage line.
		assertTrue(run("perm Alex betterheads.head false", "Alex /betterheads head").contains("[Alex] /betterheads head [skin] [target]"));
	}

	@Test
	void consoleGivesASkinToAPlayer() {
		start();
		String out = run("join Alex", "/betterheads head Notch Alex", "items Alex");
		assertTrue(out.contains("[Alex] You received a head.") && out.contains("[CONSOLE] You gave a head to Alex."), out);
		assertTrue(out.contains("owner=Notch"), out);
		// The console has no head of its own, so a skin without a target only prints usage.
		assertTrue(run("/betterheads head Notch").contains("[CONSOLE] Usage: /betterheads head [player-name] [target]"));
		assertTrue(run("/betterheads head Notch Bob").contains("[CONSOLE] That player is not online."));
	}

	@Test
	void headCostIsPaidThroughTheCurrencyAndRefusedWhenShort() throws IOException {
		start();
		run("join Steve", "level Steve 3");
		set("Options.Head-command.Cost", true);
		String poor = run("Steve /betterheads head", "items Steve");
		// Level 3 is below the cost of 5, so nothing is given.
		assertTrue(poor.contains("[Steve] You need 5 to buy this head.") && !poor.contains("PLAYER_HEAD"), poor);
		String paid = run("level Steve 10", "Steve /betterheads head", "items Steve", "balance Steve");
		assertTrue(paid.contains("[Steve] You bought Steve for 5.") && paid.contains("owner=Steve"), paid);
		// 10 minus the cost of 5 leaves level 5, and the purchase message replaces the plain
		// received message.
		assertTrue(paid.contains("level=5") && !paid.contains("You received your head."), paid);
	}

	@Test
	void headWaitsForThePurchaseCooldown() throws IOException {
		start();
		// betterheads.free removes the cost, so only the cooldown is under test.
		run("join Steve", "perm Steve betterheads.free");
		set("Options.Head-command.Cooldown", true);
		// Buys the first monster head from the shop (category slot 20, head slot 0) to start the
		// purchase cooldown that the command must then respect.
		run("Steve /betterheads", "click Steve 20", "click Steve 0");
		String waiting = run("Steve /betterheads head", "items Steve");
		assertTrue(waiting.contains("[Steve] Please wait 5s before buying another head.") && !waiting.contains("owner=Steve"), waiting);
		// 100 ticks are five seconds at Minecraft's 20 ticks per second, which ends the cooldown.
		assertTrue(run("tick 100", "Steve /betterheads head").contains("You received your head."));
	}

	/**
	 * Cancels the give for one skin name and renames every other skin to a fixed name.
	 */
	public static class Reskin implements Listener {
		@EventHandler
		public void onGiven(HeadGivenEvent event) {
			if(event.getSkinName().equals("Notch")) {
				event.setCancelled(true);
			} else {
				event.setSkinName("Herobrine");
			}
		}
	}

	@Test
	void givenEventCancelsOrReskinsTheHead() throws IOException {
		start();
		// Registered with the plugin as owner so the server dispatches the plugin's events to it.
		server.server().getPluginManager().registerEvents(new Reskin(), BetterHeads.getInstance());
		run("join Steve", "level Steve 10", "perm Steve betterheads.head.other");
		set("Options.Head-command.Cost", true);
		String cancelled = run("Steve /betterheads head Notch", "items Steve", "balance Steve");
		// A cancelled give takes no levels and gives no head.
		assertTrue(cancelled.contains("level=10") && !cancelled.contains("PLAYER_HEAD"), cancelled);
		String reskinned = run("Steve /betterheads head", "items Steve");
		// The new skin name from the listener reaches both the head's owner and the purchase
		// message.
		assertTrue(reskinned.contains("owner=Herobrine") && reskinned.contains("You bought Herobrine for 5."), reskinned);
		// The console give also fires the event, so the cancelled skin name yields no "You gave"
		// reply.
		assertFalse(run("/betterheads head Notch Steve").contains("You gave a head"));
	}
}
