// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPlugin): a plugin loaded by the stand-in server.
package org.bukkit.plugin.java;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder, file;
	private FileConfiguration config;
	private volatile boolean enabled;

	public JavaPlugin() {
	}

	/** Stand-in only: called by the server right after construction; file is the plugin jar or class dir (or null). */
	public final void initStandIn(Server server, PluginDescriptionFile description, File dataFolder, File file) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.file = file;
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	/** Stand-in only in public form (protected in the real API): flags the plugin, then runs onEnable/onDisable. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled)
			return;
		this.enabled = enabled;
		try {
			if (enabled)
				onEnable();
			else
				onDisable();
		} catch (Throwable t) {
			server.error("Error occurred while " + (enabled ? "enabling " : "disabling ") + getName(), t);
		}
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final String getName() {
		return description.getName();
	}

	public final PluginDescriptionFile getDescription() {
		return description;
	}

	public final File getDataFolder() {
		return dataFolder;
	}

	public final Server getServer() {
		return server;
	}

	public InputStream getResource(String filename) {
		try {
			if (file == null)
				return getClass().getClassLoader().getResourceAsStream(filename);
			if (file.isDirectory()) {
				File f = new File(file, filename);
				return f.isFile() ? new FileInputStream(f) : null;
			}
			try (JarFile jar = new JarFile(file)) {
				ZipEntry e = jar.getEntry(filename);
				return e == null ? null : new ByteArrayInputStream(jar.getInputStream(e).readAllBytes());
			}
		} catch (IOException e) {
			return null;
		}
	}

	public void saveResource(String resourcePath, boolean replace) {
		if (resourcePath == null || resourcePath.isEmpty())
			throw new IllegalArgumentException("ResourcePath cannot be null or empty");
		resourcePath = resourcePath.replace('\\', '/');
		File out = new File(dataFolder, resourcePath);
		try (InputStream in = getResource(resourcePath)) {
			if (in == null)
				throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + file);
			// Returns silently, while Bukkit logs a warning that the file already exists.
			if (out.exists() && !replace)
				return;
			out.getParentFile().mkdirs();
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			server.error("Could not save " + out.getName() + " to " + out, e);
		}
	}

	public FileConfiguration getConfig() {
		if (config == null)
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}
}
