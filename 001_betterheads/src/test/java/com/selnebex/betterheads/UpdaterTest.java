package com.selnebex.betterheads;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UpdaterTest extends StandInTest {

	@Test
	void unreachableSiteEndsInTheFailureLineAndNoJoinNotice() {
		start();
		String out = started + run("tick");
		assertTrue(out.contains("[CONSOLE] [BetterHeads] Failed to check for an update on SpigotMC.org!"), out);
		String join = run("join Steve", "op Steve", "quit Steve", "join Steve");
		assertFalse(join.contains("new update"), join);
	}
}
