/*
 * Carries the state of an open plugin GUI: its type, page and page count, and either a category
 * name or the search ids and terms. The holder is created first, passed to Bukkit.createInventory,
 * and only then given its inventory through setInventory.
 */
package com.selnebex.betterheads.others;

import java.util.List;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Marks an inventory as one of the plugin's GUIs. Type 0 is the categories GUI, 1 a category's
 * heads and 2 search results.
 */
public class BetterHeadHolder implements InventoryHolder {

	/**
	 * page is always within 1..maxPages as BetterHeads builds it.
	 */
	private int type, page, maxPages;
	/**
	 * Null except for type 1.
	 */
	private String category;
	/**
	 * Null except for type 2, where these are the ids found and the terms searched.
	 */
	private List<Integer> foundIds;
	private List<String> searchTerms;
	private Inventory inventory;

	public BetterHeadHolder(int type, String category, int page, int maxPages, List<Integer> foundIds, List<String> searchTerms) {
		this.type = type;
		this.category = category;
		this.page = page;
		this.maxPages = maxPages;
		this.foundIds = foundIds;
		this.searchTerms = searchTerms;
	}

	public int getType() {
		return type;
	}

	public String getCategory() {
		return category;
	}

	public int getPage() {
		return page;
	}

	public int getMaxPages() {
		return maxPages;
	}

	public List<Integer> getFoundIds() {
		return foundIds;
	}

	public List<String> getSearchTerms() {
		return searchTerms;
	}

	public void setInventory(Inventory inventory) {
		this.inventory = inventory;
	}

	@Override
	public Inventory getInventory() {
		return inventory;
	}
}
