// Stand-in for the Bukkit API (org.bukkit.inventory.Inventory): a titled array of item slots.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import org.bukkit.Material;

/**
 * A class here, while Bukkit's Inventory is an interface that the server implements.
 */
public class Inventory {
	private final ItemStack[] items;
	private final InventoryHolder holder;
	private final String title;

	/** Stand-in only. */
	public Inventory(InventoryHolder holder, int size, String title) {
		this.items = new ItemStack[size];
		this.holder = holder;
		this.title = title;
	}

	/** Stand-in only: the title this inventory was created with. */
	public String getTitle() {
		return title;
	}

	public int getSize() {
		return items.length;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public ItemStack getItem(int index) {
		ItemStack item = items[index];
		return item == null || item.getAmount() <= 0 ? null : item;
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getAmount() <= 0 ? null : item.clone();
	}

	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int a = 0; a < add.length; a++) {
			ItemStack item = add[a];
			// A null element fails here with NullPointerException, and so does one passed to
			// removeItem, while Bukkit's addItem and removeItem reject null items with
			// IllegalArgumentException.
			int rest = item.getAmount(), max = item.getMaxStackSize();
			for (int i = 0; i < items.length && rest > 0; i++) {
				ItemStack s = getItem(i);
				if (s != null && s.getAmount() < max && s.isSimilar(item)) {
					int n = Math.min(rest, max - s.getAmount());
					s.setAmount(s.getAmount() + n);
					rest -= n;
				}
			}
			for (int i = 0; i < items.length && rest > 0; i++)
				if (getItem(i) == null) {
					items[i] = item.clone();
					items[i].setAmount(Math.min(rest, max));
					rest -= items[i].getAmount();
				}
			if (rest > 0) {
				ItemStack l = item.clone();
				l.setAmount(rest);
				left.put(a, l);
			}
		}
		return left;
	}

	public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int a = 0; a < remove.length; a++) {
			ItemStack item = remove[a];
			int rest = item.getAmount();
			for (int i = 0; i < items.length && rest > 0; i++) {
				ItemStack s = getItem(i);
				if (s != null && s.isSimilar(item)) {
					int n = Math.min(rest, s.getAmount());
					s.setAmount(s.getAmount() - n);
					if (s.getAmount() == 0)
						items[i] = null;
					rest -= n;
				}
			}
			if (rest > 0) {
				ItemStack l = item.clone();
				l.setAmount(rest);
				left.put(a, l);
			}
		}
		return left;
	}

	public boolean contains(Material material, int amount) {
		int total = 0;
		for (int i = 0; i < items.length; i++)
			if (getItem(i) != null && items[i].getType() == material)
				total += items[i].getAmount();
		return total >= amount;
	}

	public void clear() {
		Arrays.fill(items, null);
	}
}
