package com.selnebex.betterheads.others;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's three data files. Each is copied from the jar into the data folder when missing.
 */
public class FileManager {

	private CustomFile config, heads, categories;

	public FileManager(JavaPlugin plugin) {
		config = new CustomFile(plugin, "config.yml");
		heads = new CustomFile(plugin, "heads.yml");
		categories = new CustomFile(plugin, "categories.yml");
	}

	public CustomFile getConfig() {
		return config;
	}

	public CustomFile getHeads() {
		return heads;
	}

	public CustomFile getCategories() {
		return categories;
	}

	public static class CustomFile {

		private File file;
		private FileConfiguration configuration;

		public CustomFile(JavaPlugin plugin, String name) {
			file = new File(plugin.getDataFolder(), name);
			// The file is copied from the jar only when it is missing. With false, saveResource
			// never overwrites, so edits on disk are kept.
			if(!file.exists()) {
				plugin.saveResource(name, false);
			}
			// Loading here means get() returns a configuration right after construction.
			reload();
		}

		public FileConfiguration get() {
			return configuration;
		}

		/**
		 * Reads the file again from disk.
		 */
		public void reload() {
			// Swaps in a new configuration object, so one fetched earlier from get() keeps the old
			// values.
			configuration = YamlConfiguration.loadConfiguration(file);
		}
	}
}
