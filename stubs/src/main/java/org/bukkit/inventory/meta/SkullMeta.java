// Stand-in for the Bukkit API (org.bukkit.inventory.meta.SkullMeta): the owner profile of a head.
package org.bukkit.inventory.meta;

import java.util.Objects;
import org.bukkit.profile.PlayerProfile;

public class SkullMeta extends ItemMeta {
	/**
	 * Holds only a profile, while Bukkit's SkullMeta also has getOwningPlayer and setOwningPlayer.
	 */
	private PlayerProfile profile;

	@Deprecated
	public boolean setOwner(String owner) {
		profile = owner == null ? null : new PlayerProfile(null, owner);
		return true;
	}

	@Deprecated
	public String getOwner() {
		return profile == null ? null : profile.getName();
	}

	public void setOwnerProfile(PlayerProfile profile) {
		this.profile = profile == null ? null : profile.clone();
	}

	public PlayerProfile getOwnerProfile() {
		return profile == null ? null : profile.clone();
	}

	@Override
	public SkullMeta clone() {
		SkullMeta m = (SkullMeta) super.clone();
		m.profile = profile == null ? null : profile.clone();
		return m;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && Objects.equals(profile, ((SkullMeta) o).profile);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hashCode(profile);
	}
}
