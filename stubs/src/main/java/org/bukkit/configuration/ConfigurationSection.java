// Stand-in for the Bukkit API (org.bukkit.configuration.ConfigurationSection, as MemorySection): dotted paths over nested maps.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	private final Map<String, Object> map = new LinkedHashMap<>();

	/**
	 * No defaults are consulted, unlike MemorySection, whose getters fall back to the root's
	 * default values.
	 */
	public Object get(String path) {
		if (path.isEmpty())
			return this;
		ConfigurationSection s = this;
		int i;
		while ((i = path.indexOf('.')) >= 0) {
			if (!(s.map.get(path.substring(0, i)) instanceof ConfigurationSection child))
				return null;
			s = child;
			path = path.substring(i + 1);
		}
		return s.map.get(path);
	}

	public void set(String path, Object value) {
		ConfigurationSection s = this;
		int i;
		while ((i = path.indexOf('.')) >= 0) {
			String key = path.substring(0, i);
			path = path.substring(i + 1);
			if (!(s.map.get(key) instanceof ConfigurationSection)) {
				if (value == null)
					return;
				s.map.put(key, new ConfigurationSection());
			}
			s = (ConfigurationSection) s.map.get(key);
		}
		if (value == null)
			s.map.remove(path);
		else if (value instanceof Map<?, ?> m) {
			ConfigurationSection child = new ConfigurationSection();
			m.forEach((k, v) -> child.set(String.valueOf(k), v));
			s.map.put(path, child);
		} else
			s.map.put(path, value);
	}

	/** Stand-in only: replaces all contents with the (YAML) map; keys become strings. */
	protected void setAll(Map<?, ?> values) {
		map.clear();
		values.forEach((k, v) -> set(String.valueOf(k), v));
	}

	/** Stand-in only: the contents as plain nested maps, for saving. */
	protected Map<String, Object> toMap() {
		Map<String, Object> out = new LinkedHashMap<>();
		map.forEach((k, v) -> out.put(k, v instanceof ConfigurationSection s ? s.toMap() : v));
		return out;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection s ? s : null;
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> out = new LinkedHashSet<>();
		map.forEach((k, v) -> {
			out.add(k);
			if (deep && v instanceof ConfigurationSection s)
				s.getKeys(true).forEach(sub -> out.add(k + "." + sub));
		});
		return out;
	}

	public String getString(String path) {
		return getString(path, null);
	}

	public String getString(String path, String def) {
		Object v = get(path);
		return v == null || v instanceof ConfigurationSection ? def : v.toString();
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	public int getInt(String path, int def) {
		return get(path) instanceof Number n ? n.intValue() : def;
	}

	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path) instanceof Boolean b ? b : def;
	}

	public List<String> getStringList(String path) {
		List<String> out = new ArrayList<>();
		if (get(path) instanceof List<?> list)
			for (Object o : list)
				if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character)
					out.add(String.valueOf(o));
		return out;
	}
}
