// Stand-in for the Bukkit API (org.bukkit.plugin.PluginDescriptionFile): name, version, main, permission defaults.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
	private final String name, version, main;
	private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
		name = pluginName;
		version = pluginVersion;
		main = mainClass;
	}

	/** Reads plugin.yml. */
	public PluginDescriptionFile(Reader reader) {
		Object o = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
		// Fails with IllegalArgumentException, while Bukkit throws InvalidDescriptionException; a
		// missing version is not checked and becomes the text null, which Bukkit rejects.
		if (!(o instanceof Map<?, ?> map) || map.get("name") == null || map.get("main") == null)
			throw new IllegalArgumentException("plugin.yml needs name and main");
		name = String.valueOf(map.get("name"));
		version = String.valueOf(map.get("version"));
		main = String.valueOf(map.get("main"));
		if (map.get("permissions") instanceof Map<?, ?> perms)
			perms.forEach((k, v) -> {
				Object def = v instanceof Map<?, ?> m ? m.get("default") : null;
				permissionDefaults.put(String.valueOf(k).toLowerCase(Locale.ROOT), def == null ? "op" : String.valueOf(def).toLowerCase(Locale.ROOT));
			});
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	/** Stand-in only: permission name (lower case) to its plugin.yml default (true, false, op, not op). */
	public Map<String, String> getPermissionDefaults() {
		return Collections.unmodifiableMap(permissionDefaults);
	}
}
