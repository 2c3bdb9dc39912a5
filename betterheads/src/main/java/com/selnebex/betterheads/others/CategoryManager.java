/*
 * Holds one category: its display name, icon texture, GUI slot, optional permission with its
 * denial message, and the ids of its heads. HeadManager creates it and then appends head ids while
 * reading heads.yml.
 */
package com.selnebex.betterheads.others;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of heads, as categories.yml describes it. Its heads are added while heads.yml loads.
 */
public class CategoryManager {

	private String name, displayName, texture, permission, noPermissionMessage;
	private int slot;
	/**
	 * The live list is returned by getHeadIds, which is how HeadManager adds heads to it.
	 */
	private List<Integer> headIds = new ArrayList<>();

	public CategoryManager(String name, String displayName, String texture, int slot, String permission, String noPermissionMessage) {
		this.name = name;
		this.displayName = displayName;
		this.texture = texture;
		this.slot = slot;
		this.permission = permission;
		this.noPermissionMessage = noPermissionMessage;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getTexture() {
		return texture;
	}

	public int getSlot() {
		return slot;
	}

	public List<Integer> getHeadIds() {
		return headIds;
	}

	public boolean hasPermission() {
		// HeadManager loads a missing permission as "", which counts as none here.
		return permission != null && !permission.isEmpty();
	}

	public String getPermission() {
		return permission;
	}

	public boolean hasNoPermissionMessage() {
		return noPermissionMessage != null && !noPermissionMessage.isEmpty();
	}

	public String getNoPermissionMessage() {
		return noPermissionMessage;
	}

	/**
	 * 45 heads a page, and at least one page.
	 */
	public int getMaxPages() {
		// 45 heads a page: 46 heads give (46 + 44) / 45 = 2 pages, and 0 heads still give 1.
		return Math.max(1, (headIds.size() + 44) / 45);
	}
}
