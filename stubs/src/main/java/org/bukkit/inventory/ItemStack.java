// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack): type, amount and a meta copy.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		// A null material throws NullPointerException here, while Bukkit's ItemStack throws
		// IllegalArgumentException.
		this.type = Objects.requireNonNull(type, "Material cannot be null");
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	private ItemMeta meta() {
		// Gives a default meta for every material, AIR included, while Bukkit's getItemMeta
		// returns null for AIR.
		return meta != null ? meta : type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
	}

	public ItemMeta getItemMeta() {
		return meta().clone();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		// Stores any meta for any material and always returns true, while Bukkit returns false
		// when the meta does not apply to the item's type.
		meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}

	public boolean isSimilar(ItemStack other) {
		return other != null && (other == this || type == other.type && meta().equals(other.meta()));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack s && amount == s.amount && isSimilar(s);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, meta());
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack c = (ItemStack) super.clone();
			c.meta = meta == null ? null : meta.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** Stand-in description: {@code MATERIAL xN "name" {tag=value,...} skin=url|owner=name}. */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(type + " x" + amount);
		ItemMeta m = meta();
		if (m.hasDisplayName())
			b.append(" \"").append(ChatColor.stripColor(m.getDisplayName())).append('"');
		if (!m.nbtTags().isEmpty()) {
			StringBuilder t = new StringBuilder();
			m.nbtTags().forEach((k, v) -> t.append(t.length() == 0 ? "" : ",").append(k).append('=').append(v));
			b.append(" {").append(t).append('}');
		}
		if (m instanceof SkullMeta s && s.getOwnerProfile() != null) {
			PlayerProfile p = s.getOwnerProfile();
			if (p.getTextures().getSkin() != null)
				b.append(" skin=").append(p.getTextures().getSkin());
			else if (p.getName() != null)
				b.append(" owner=").append(p.getName());
		}
		return b.toString();
	}
}
