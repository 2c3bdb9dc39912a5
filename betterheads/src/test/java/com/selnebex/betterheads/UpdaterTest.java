/*
 * Checks that the update check, unable to reach the site in tests, logs its failure line.
 */
package com.selnebex.betterheads;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UpdaterTest extends StandInTest {

	@Test
	void unreachableSiteEndsInTheFailureLine() {
		start();
		String out = started + run("tick");
		assertTrue(out.contains("[CONSOLE] [BetterHeads] Failed to check for an update on SpigotMC.org!"), out);
	}
}
