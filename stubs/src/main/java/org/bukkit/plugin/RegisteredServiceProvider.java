// Stand-in for the Bukkit API (org.bukkit.plugin.RegisteredServiceProvider).
package org.bukkit.plugin;

/**
 * Has no service class or plugin, which Bukkit exposes through getService and getPlugin.
 */
public class RegisteredServiceProvider<T> {
	private final T provider;
	private final ServicePriority priority;

	/** Stand-in only. */
	public RegisteredServiceProvider(T provider, ServicePriority priority) {
		this.provider = provider;
		this.priority = priority;
	}

	public T getProvider() {
		return provider;
	}

	public ServicePriority getPriority() {
		return priority;
	}
}
