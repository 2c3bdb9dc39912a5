// Stand-in for NBT-API (de.tr7zw.nbtapi.NBTItem): custom tags kept in the stand-in item meta.
package de.tr7zw.nbtapi;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NBTItem {
	private final ItemStack item;

	public NBTItem(ItemStack item) {
		if (item == null)
			throw new NullPointerException("ItemStack can't be null!");
		this.item = item.clone();
	}

	private Map<String, Object> tags() {
		return item.getItemMeta().nbtTags();
	}

	private void put(String key, Object value) {
		ItemMeta meta = item.getItemMeta();
		if (value == null)
			meta.nbtTags().remove(key);
		else
			meta.nbtTags().put(key, value);
		item.setItemMeta(meta);
	}

	public boolean hasKey(String key) {
		return tags().containsKey(key);
	}

	public Integer getInteger(String key) {
		return tags().get(key) instanceof Number n ? n.intValue() : 0;
	}

	public void setInteger(String key, Integer value) {
		put(key, value);
	}

	public String getString(String key) {
		Object v = tags().get(key);
		return v == null ? "" : v.toString();
	}

	public Set<String> getKeys() {
		return new LinkedHashSet<>(tags().keySet());
	}

	public ItemStack getItem() {
		return item;
	}
}
