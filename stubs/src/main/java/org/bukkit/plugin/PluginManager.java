// Stand-in for the Bukkit API (org.bukkit.plugin.PluginManager): plugins and event dispatch.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method) {
	}

	private final Server server;
	private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();

	/** Stand-in only. */
	public PluginManager(Server server) {
		this.server = server;
	}

	/** Stand-in only: adds a loaded (not yet enabled) plugin. */
	public void addPlugin(Plugin plugin) {
		plugins.add(plugin);
	}

	public void enablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(true);
	}

	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
		server.getScheduler().cancelTasks(plugin);
		// Services that the plugin registered stay in the ServicesManager, while Bukkit's
		// disablePlugin also unregisters them.
		handlers.removeIf(h -> h.plugin == plugin);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Registers handlers for a disabled plugin too, while Bukkit's registerEvents throws
		// IllegalPluginAccessException in that case.
		Map<String, Method> methods = new LinkedHashMap<>();
		for (Method m : listener.getClass().getMethods())
			methods.put(m.getName() + Arrays.toString(m.getParameterTypes()), m);
		for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				methods.putIfAbsent(m.getName() + Arrays.toString(m.getParameterTypes()), m);
		for (Method m : methods.values())
			if (m.isAnnotationPresent(EventHandler.class) && !m.isBridge() && m.getParameterCount() == 1
					&& Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				m.setAccessible(true);
				handlers.add(new Handler(plugin, listener, m));
			}
	}

	public void callEvent(Event event) {
		// Handlers run in registration order, with no EventPriority ordering and no
		// ignoreCancelled skipping as in Bukkit.
		for (Handler h : handlers)
			if (h.method.getParameterTypes()[0].isInstance(event) && h.plugin.isEnabled())
				try {
					h.method.invoke(h.listener, event);
				} catch (InvocationTargetException e) {
					server.error("Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
	}

	public Plugin getPlugin(String name) {
		for (Plugin p : plugins)
			if (p.getName().equals(name))
				return p;
		return null;
	}

	public boolean isPluginEnabled(String name) {
		Plugin p = getPlugin(name);
		return p != null && p.isEnabled();
	}

	/** Stand-in only: the plugin.yml default of a permission from any loaded plugin, or null. */
	public String getPermissionDefault(String permission) {
		for (Plugin p : plugins) {
			String def = p.getDescription().getPermissionDefaults().get(permission.toLowerCase(Locale.ROOT));
			if (def != null)
				return def;
		}
		return null;
	}
}
