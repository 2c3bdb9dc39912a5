/*
 * Loads heads.yml and categories.yml into a map of heads by id and a map of categories by name.
 * Categories are read first, so each head can be appended to the category named in its Category
 * key. Every head item is built through BetterHeads.buildHead, so the plugin's headMaterial must
 * be set before load runs. Readers keep the old maps until the new ones are fully built and
 * swapped in.
 */
package com.selnebex.betterheads.others;

import com.selnebex.betterheads.BetterHeads;
import com.selnebex.betterheads.utils.LocalUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.configuration.ConfigurationSection;

/**
 * The heads of heads.yml by id, and the categories of categories.yml by name.
 */
public class HeadManager {

	private BetterHeads plugin;
	/**
	 * TreeMap keeps the ids in ascending order.
	 */
	private Map<Integer, Head> heads = new TreeMap<>();
	/**
	 * LinkedHashMap keeps the order of categories.yml, which is the order the categories GUI is
	 * filled in.
	 */
	private Map<String, CategoryManager> categories = new LinkedHashMap<>();

	public HeadManager(BetterHeads plugin) {
		this.plugin = plugin;
	}

	/**
	 * Reads both files as they are loaded now. The maps are replaced whole when done.
	 */
	public void load() {
		// New local maps, so a reload never shows half-loaded data through the getters.
		Map<String, CategoryManager> categories = new LinkedHashMap<>();
		ConfigurationSection section = plugin.getFiles().getCategories().get().getConfigurationSection("Categories");
		if(section != null) {
			for(String name : section.getKeys(false)) {
				ConfigurationSection category = section.getConfigurationSection(name);
				categories.put(name, new CategoryManager(name, LocalUtils.colorize(category.getString("Name", name)), category.getString("Texture"),
						category.getInt("Slot"), category.getString("Permission", ""), LocalUtils.colorize(category.getString("No-permission-message", ""))));
			}
		}
		Map<Integer, Head> heads = new TreeMap<>();
		section = plugin.getFiles().getHeads().get().getConfigurationSection("Heads");
		if(section != null) {
			for(String key : section.getKeys(false)) {
				// Non-numeric keys are skipped with a console line instead of failing the whole
				// load.
				if(!LocalUtils.isInteger(key)) {
					LocalUtils.logp("&cSkipping head '" + key + "': its id is not a number.");
					continue;
				}
				int id = Integer.parseInt(key);
				ConfigurationSection head = section.getConfigurationSection(key);
				// A head without a Name is named after its id.
				String name = head.getString("Name", key), texture = head.getString("Texture");
				heads.put(id, new Head(id, name, texture, head.getStringList("Tags"), plugin.buildHead(name, id, texture).getItem()));
				// A head whose category is missing or unknown is still loaded and searchable, just
				// in no category.
				CategoryManager category = categories.get(head.getString("Category", ""));
				if(category != null) {
					category.getHeadIds().add(id);
				}
			}
		}
		// The swap happens only after both files are read.
		this.heads = heads;
		this.categories = categories;
		LocalUtils.logp("Loaded " + heads.size() + " heads in " + categories.size() + " categories.");
	}

	public Map<Integer, Head> getHeads() {
		return heads;
	}

	public Map<String, CategoryManager> getCategories() {
		return categories;
	}
}
