// Stand-in for the Bukkit API (org.bukkit.permissions.PermissionAttachmentInfo).
package org.bukkit.permissions;

/**
 * Keeps no permissible or attachment, unlike Bukkit's class.
 */
public class PermissionAttachmentInfo {
	private final String permission;
	private final boolean value;

	/** Stand-in only. */
	public PermissionAttachmentInfo(String permission, boolean value) {
		this.permission = permission;
		this.value = value;
	}

	public String getPermission() {
		return permission;
	}

	public boolean getValue() {
		return value;
	}
}
