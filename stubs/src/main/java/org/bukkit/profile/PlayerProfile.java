// Stand-in for the Bukkit API (org.bukkit.profile.PlayerProfile): id, name and skin textures.
package org.bukkit.profile;

import java.util.Objects;
import java.util.UUID;

public class PlayerProfile implements Cloneable {
	private final UUID uniqueId;
	private final String name;
	private PlayerTextures textures = new PlayerTextures();

	/** Stand-in only: use Bukkit.createPlayerProfile. */
	public PlayerProfile(UUID uniqueId, String name) {
		// Accepts a null id together with a null name, which Bukkit.createPlayerProfile rejects
		// with IllegalArgumentException.
		this.uniqueId = uniqueId;
		this.name = name;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public String getName() {
		return name;
	}

	public PlayerTextures getTextures() {
		return textures;
	}

	public void setTextures(PlayerTextures textures) {
		this.textures = new PlayerTextures();
		if (textures != null)
			this.textures.setSkin(textures.getSkin());
	}

	@Override
	public PlayerProfile clone() {
		PlayerProfile p = new PlayerProfile(uniqueId, name);
		p.setTextures(textures);
		return p;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PlayerProfile p && Objects.equals(uniqueId, p.uniqueId) && Objects.equals(name, p.name) && textures.equals(p.textures);
	}

	@Override
	public int hashCode() {
		return Objects.hash(uniqueId, name, textures);
	}
}
