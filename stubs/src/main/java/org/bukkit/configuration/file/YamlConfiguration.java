// Stand-in for the Bukkit API (org.bukkit.configuration.file.YamlConfiguration): YAML through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
	@Override
	public String saveToString() {
		Map<String, Object> map = toMap();
		if (map.isEmpty())
			return "";
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		o.setIndent(2);
		o.setWidth(Integer.MAX_VALUE);
		return new Yaml(o).dump(map);
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object o;
		try {
			// SafeConstructor alone leaves serialized objects as plain maps, whereas Bukkit's
			// constructor rebuilds ConfigurationSerializable values from them.
			o = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e.getMessage(), e);
		}
		if (o != null && !(o instanceof Map))
			throw new InvalidConfigurationException("Top level is not a Map.");
		setAll(o == null ? Map.of() : (Map<?, ?>) o);
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration c = new YamlConfiguration();
		try {
			c.load(file);
		} catch (FileNotFoundException ignored) {
		} catch (IOException | InvalidConfigurationException e) {
			// Failures go to stderr, whereas Bukkit logs them through its logger at SEVERE.
			System.err.println("Cannot load " + file + ": " + e);
		}
		return c;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration c = new YamlConfiguration();
		try {
			c.load(reader);
		} catch (IOException | InvalidConfigurationException e) {
			System.err.println("Cannot load configuration from stream: " + e);
		}
		return c;
	}
}
