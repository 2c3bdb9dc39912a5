package com.selnebex.betterheads.others;

import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * One entry of heads.yml. Its item is built once, when HeadManager.load runs, and getHead returns
 * it as is.
 */
public class Head {

	private int id;
	private String name, texture;
	private List<String> tags;
	private ItemStack head;

	public Head(int id, String name, String texture, List<String> tags, ItemStack head) {
		this.id = id;
		this.name = name;
		this.texture = texture;
		this.tags = tags;
		this.head = head;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTexture() {
		return texture;
	}

	public List<String> getTags() {
		return tags;
	}

	/**
	 * The head item as the GUIs show it and players receive it, tagged with its id.
	 */
	public ItemStack getHead() {
		return head;
	}
}
