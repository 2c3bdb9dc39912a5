// Stand-in for the Bukkit API (org.bukkit.event.HandlerList): handlers live in the PluginManager here.
package org.bukkit.event;

public class HandlerList {
}
