package com.selnebex.betterheads;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

/**
 * Runs the plugin as it is built in the stand-in server, in a fresh folder for each test.
 */
abstract class StandInTest {

	@TempDir
	File root;
	StandIn server;
	String started;

	/**
	 * Starts the server with the outside stand-ins named, e.g. "--vault".
	 */
	void start(String... options) {
		// Server output is thrown away. Each run call returns what its actions printed, and
		// started keeps the start-up output.
		server = new StandIn(root, new PrintStream(OutputStream.nullOutputStream()), options);
		started = server.start(new File("target/classes"));
	}

	/**
	 * Runs the actions, one tick after each, and returns what they printed.
	 */
	String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for(String line : lines) {
			out.append(server.run(line)).append('\n');
		}
		return out.toString();
	}

	File data(String name) {
		return new File(root, "plugins/BetterHeads/" + name);
	}

	/**
	 * Writes heads.yml before the start: count heads named "Head <id>" in the monsters category.
	 */
	void writeHeads(int count) throws IOException {
		StringBuilder yml = new StringBuilder("Heads:\n");
		for(int id = 1; id <= count; id++) {
			yml.append("  ").append(id).append(":\n    Name: Head ").append(id).append("\n    Category: monsters\n");
		}
		// The plugin folder does not exist yet before start, so it is created here.
		data("heads.yml").getParentFile().mkdirs();
		Files.writeString(data("heads.yml").toPath(), yml);
	}

	/**
	 * Changes config.yml as a server owner would, then reloads the plugin.
	 */
	String set(String path, Object value) throws IOException {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(data("config.yml"));
		config.set(path, value);
		config.save(data("config.yml"));
		return run("/betterheads reload");
	}

	@AfterEach
	void stop() {
		// Null when start was never called or the test already stopped the server itself.
		if(server != null) {
			server.stop();
		}
	}
}
