// Stand-in for the Bukkit API (org.bukkit.profile.PlayerTextures): the skin URL.
package org.bukkit.profile;

import java.net.URL;
import java.util.Objects;

/**
 * Holds only the skin, while Bukkit's PlayerTextures also has a cape and a skin model.
 */
public class PlayerTextures {
	private URL skin;

	public URL getSkin() {
		return skin;
	}

	public void setSkin(URL skin) {
		this.skin = skin;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PlayerTextures t && Objects.equals(String.valueOf(skin), String.valueOf(t.skin));
	}

	@Override
	public int hashCode() {
		return String.valueOf(skin).hashCode();
	}
}
