// Stand-in for a Minecraft server (CraftBukkit): loads plugins, then runs one console action per line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import me.realized.tokenmanager.TokenManagerPlugin;
import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandIn {
	private static final String ACTIONS = "join quit op deop perm tab click inv items level gamemode give clear money points tokens balance tick stop, <name> /<command>, /<command>";
	private final File root;
	private final PrintStream out;
	private final Server server;
	private final List<String> captured = new ArrayList<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final VaultStandIn vault;
	private final PlayerPoints points;
	private final TokenManagerPlugin tokens;
	private boolean stopped;

	public StandIn(File rootDir, PrintStream out, String... options) {
		this.root = rootDir;
		this.out = out;
		List<String> opts = List.of(options);
		for (String o : opts)
			if (!List.of("--vault", "--playerpoints", "--tokenmanager").contains(o))
				throw new IllegalArgumentException("unknown option " + o);
		server = new Server(this::print);
		Bukkit.setServer(server);
		vault = opts.contains("--vault") ? new VaultStandIn() : null;
		points = opts.contains("--playerpoints") ? new PlayerPoints() : null;
		tokens = opts.contains("--tokenmanager") ? new TokenManagerPlugin() : null;
	}

	private synchronized void print(String line) {
		out.println(line);
		out.flush();
		captured.add(line);
	}

	private synchronized String drain() {
		String s = String.join("\n", captured);
		captured.clear();
		return s;
	}

	public Server server() {
		return server;
	}

	public String start(File... pluginJarsOrClassDirs) {
		drain();
		if (vault != null)
			load(vault, new PluginDescriptionFile("Vault", "1.7.3", VaultStandIn.class.getName()), null);
		if (points != null)
			load(points, new PluginDescriptionFile("PlayerPoints", "3.2.6", PlayerPoints.class.getName()), null);
		if (tokens != null)
			load(tokens, new PluginDescriptionFile("TokenManager", "3.2.5", TokenManagerPlugin.class.getName()), null);
		try {
			URL[] urls = new URL[pluginJarsOrClassDirs.length];
			for (int i = 0; i < urls.length; i++)
				urls[i] = pluginJarsOrClassDirs[i].toURI().toURL();
			URLClassLoader loader = new URLClassLoader(urls, StandIn.class.getClassLoader());
			for (File f : pluginJarsOrClassDirs) {
				PluginDescriptionFile d;
				try (Reader r = new StringReader(pluginYml(f))) {
					d = new PluginDescriptionFile(r);
				}
				load(loader.loadClass(d.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance(), d, f);
			}
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("cannot load plugins: " + e, e);
		}
		for (JavaPlugin p : plugins)
			server.getPluginManager().enablePlugin(p);
		server.getScheduler().awaitAsync(3000);
		return drain();
	}

	private static String pluginYml(File f) throws IOException {
		if (f.isDirectory())
			return Files.readString(new File(f, "plugin.yml").toPath(), StandardCharsets.UTF_8);
		try (JarFile jar = new JarFile(f)) {
			ZipEntry e = jar.getEntry("plugin.yml");
			if (e == null)
				throw new IOException("no plugin.yml in " + f);
			return new String(jar.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private void load(JavaPlugin plugin, PluginDescriptionFile d, File file) {
		File data = new File(root, "plugins/" + d.getName());
		data.mkdirs();
		plugin.initStandIn(server, d, data, file);
		server.getPluginManager().addPlugin(plugin);
		plugins.add(plugin);
		plugin.onLoad();
	}

	public String run(String line) {
		drain();
		boolean ticked = true;
		try {
			ticked = act(line.stripLeading());
		} catch (RuntimeException e) {
			server.error(line.strip(), e);
		}
		// Time moves only here and in the tick action, with one tick after each line that ran
		// without error and did not tick by itself, while a real server ticks on its own twenty
		// times a second.
		if (!ticked)
			tick();
		return drain();
	}

	private void tick() {
		server.getScheduler().tick();
		server.getScheduler().awaitAsync(3000);
	}

	public void stop() {
		if (stopped)
			return;
		stopped = true;
		for (int i = plugins.size() - 1; i >= 0; i--)
			server.getPluginManager().disablePlugin(plugins.get(i));
		server.getScheduler().awaitAsync(3000);
	}

	private SimpleCommandMap commandMap() {
		try {
			Field f = Server.class.getDeclaredField("commandMap");
			f.setAccessible(true);
			return (SimpleCommandMap) f.get(server);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private Player player(String name) {
		Player p = server.getPlayer(name);
		if (p == null)
			throw new IllegalArgumentException("no player " + name + " online");
		return p;
	}

	private void listInventory(String title, Inventory inv) {
		print("== " + ChatColor.stripColor(title) + " (" + inv.getSize() + ")");
		for (int i = 0; i < inv.getSize(); i++)
			if (inv.getItem(i) != null)
				print(i + ": " + inv.getItem(i));
	}

	/** Runs one action; returns true when it ticked by itself (or must not tick). */
	private boolean act(String line) {
		if (line.isBlank() || stopped)
			return true;
		if (line.startsWith("/")) {
			server.dispatchCommand(server.getConsoleSender(), line.strip().substring(1));
			return false;
		}
		String[] w = line.strip().split("\\s+");
		String name = w.length > 1 ? w[1] : "";
		switch (w[0]) {
		case "join" -> {
			if (server.getPlayer(name) != null) {
				print("* " + name + " is already online");
				break;
			}
			Player p = new Player(server, name);
			server.addPlayer(p);
			PlayerJoinEvent e = new PlayerJoinEvent(p, "\u00A7e" + name + " joined the game");
			server.getPluginManager().callEvent(e);
			if (e.getJoinMessage() != null)
				print("* " + ChatColor.stripColor(e.getJoinMessage()));
		}
		case "quit" -> {
			Player p = player(name);
			p.closeInventory();
			// No PlayerQuitEvent is fired, unlike on a real server, so listeners never see a
			// player leave.
			server.removePlayer(p);
			print("* " + p.getName() + " left the game");
		}
		case "op", "deop" -> {
			player(name).setOp(w[0].equals("op"));
			print("* " + name + ": op=" + w[0].equals("op"));
		}
		case "perm" -> {
			boolean value = w.length < 4 || Boolean.parseBoolean(w[3]);
			player(name).setPermission(w[2], value);
			print("* " + name + ": " + w[2] + "=" + value);
		}
		case "tab" -> {
			CommandSender sender = name.equalsIgnoreCase("console") ? server.getConsoleSender() : player(name);
			List<String> list = commandMap().tabComplete(sender, line.substring(line.indexOf('/') + 1));
			print("[tab] " + (list == null ? "" : String.join(", ", list)));
		}
		case "click" -> {
			Player p = player(name);
			if (!p.isViewingInventory())
				print("* no inventory open");
			else
				server.getPluginManager().callEvent(new InventoryClickEvent(p.getOpenInventory(), Integer.parseInt(w[2])));
		}
		case "inv" -> {
			Player p = player(name);
			if (!p.isViewingInventory())
				print("* no inventory open");
			else
				listInventory(p.getOpenInventory().getTitle(), p.getOpenInventory().getTopInventory());
		}
		case "items" -> listInventory(player(name).getInventory().getTitle(), player(name).getInventory());
		case "level" -> {
			player(name).setLevel(Integer.parseInt(w[2]));
			print("* " + name + ": level=" + player(name).getLevel());
		}
		case "gamemode" -> {
			player(name).setGameMode(GameMode.valueOf(w[2].toUpperCase(Locale.ROOT)));
			print("* " + name + ": gamemode=" + player(name).getGameMode());
		}
		case "give" -> {
			Player p = player(name);
			ItemStack item = new ItemStack(Material.valueOf(w[2].toUpperCase(Locale.ROOT)), w.length > 3 ? Integer.parseInt(w[3]) : 1);
			print("* " + p.getName() + " got " + item);
			p.getInventory().addItem(item).values().forEach(left -> p.getWorld().dropItemNaturally(p.getLocation(), left));
		}
		case "clear" -> {
			player(name).getInventory().clear();
			print("* " + name + ": inventory cleared");
		}
		case "money" -> {
			if (vault == null)
				throw new IllegalStateException("money needs --vault");
			vault.bank.set(player(name).getUniqueId(), Double.parseDouble(w[2]));
			print("* " + name + ": money=" + vault.bank.getBalance(player(name)));
		}
		case "points" -> {
			if (points == null)
				throw new IllegalStateException("points needs --playerpoints");
			points.getAPI().set(player(name).getUniqueId(), Integer.parseInt(w[2]));
			print("* " + name + ": points=" + points.getAPI().look(player(name).getUniqueId()));
		}
		case "tokens" -> {
			if (tokens == null)
				throw new IllegalStateException("tokens needs --tokenmanager");
			tokens.setTokens(player(name), Long.parseLong(w[2]));
			print("* " + name + ": tokens=" + tokens.getTokens(player(name)).getAsLong());
		}
		case "balance" -> {
			Player p = player(name);
			print("* " + p.getName() + ": level=" + p.getLevel() + (vault == null ? "" : " money=" + vault.bank.getBalance(p))
					+ (points == null ? "" : " points=" + points.getAPI().look(p.getUniqueId()))
					+ (tokens == null ? "" : " tokens=" + tokens.getTokens(p).getAsLong()));
		}
		case "tick" -> {
			for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--)
				tick();
			return true;
		}
		case "stop" -> {
			stop();
			return true;
		}
		default -> {
			if (w.length > 1 && w[1].startsWith("/")) {
				Player p = player(w[0]);
				String rest = line.strip();
				server.dispatchCommand(p, rest.substring(rest.indexOf('/') + 1));
			} else
				print("! unknown action \"" + w[0] + "\"; actions: " + ACTIONS);
		}
		}
		return false;
	}

	/** Options and plugin jars/class dirs from args; the server root is the working directory. */
	public static void main(String[] args) throws IOException {
		List<String> options = new ArrayList<>();
		List<File> files = new ArrayList<>();
		for (String a : args)
			if (a.startsWith("--"))
				options.add(a);
			else
				files.add(new File(a));
		StandIn s = new StandIn(new File("."), System.out, options.toArray(new String[0]));
		s.start(files.toArray(new File[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; !s.stopped && (line = in.readLine()) != null;)
			s.run(line);
		s.stop();
		System.exit(0);
	}
}
