// Stand-in for the Bukkit API (org.bukkit.plugin.ServicesManager): one provider per service, highest priority wins.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new ConcurrentHashMap<>();

	public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
		// Keeps one provider per service and drops the other, while Bukkit keeps every
		// registration and lists them through getRegistrations.
		providers.merge(service, new RegisteredServiceProvider<>(provider, priority),
				(old, now) -> now.getPriority().compareTo(old.getPriority()) >= 0 ? now : old);
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) providers.get(service);
	}
}
