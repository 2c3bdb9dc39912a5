// Stand-in for the Bukkit API (org.bukkit.inventory.meta.ItemMeta): name, lore and the NBT-API tags.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ItemMeta implements Cloneable {
	private String displayName;
	/**
	 * Can be set but not read: there is no getLore or hasLore as on Bukkit's ItemMeta.
	 */
	private List<String> lore;
	private Map<String, Object> tags = new LinkedHashMap<>();

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
	}

	/** Stand-in only: the NBT tags that de.tr7zw.nbtapi.NBTItem keeps on the item (live map). */
	public Map<String, Object> nbtTags() {
		return tags;
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta m = (ItemMeta) super.clone();
			m.lore = lore == null ? null : new ArrayList<>(lore);
			m.tags = new LinkedHashMap<>(tags);
			return m;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(displayName, ((ItemMeta) o).displayName)
				&& Objects.equals(lore, ((ItemMeta) o).lore) && tags.equals(((ItemMeta) o).tags);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore, tags);
	}
}
