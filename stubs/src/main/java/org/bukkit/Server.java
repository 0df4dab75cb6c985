/*
 * Stand-in for a Minecraft server running the Bukkit API (stubs/, not the real server), and the start:
 * java -jar stubs.jar PLUGIN.jar... loads each plug-in jar, then reads console lines: "join NAME",
 * "perm NAME PERMISSION", "NAME /COMMAND ARGS", "stop"; any other line is a command the console runs.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Server is a class here that also loads plug-in jars and runs console lines, unlike Bukkit, where
 * Server is an interface that the server software implements.
 */
public class Server {

	public final CommandSender console = new CommandSender("CONSOLE");
	public final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final File pluginsFolder;

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		// Each new Server replaces the static server, unlike Bukkit, whose setServer throws once a
		// server is set.
		Bukkit.server = this;
	}

	public static void main(String[] jars) throws Exception {
		Server server = new Server(new File("plugins"));
		for (String jar : jars) {
			server.load(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.console(line.trim());
		}
		server.stop();
	}

	/** Reads the plug-in's plugin.yml, creates its main class and enables it. */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.yaml.getOrDefault("commands", Collections.emptyMap());
		declared.forEach((name, options) -> commands.put(name.toLowerCase(), new Command(name, options == null ? null : (String) options.get("usage"))));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.yaml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(description, new File(pluginsFolder, (String) description.yaml.get("name")));
		plugins.add(plugin);
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Runs one console line. */
	public void console(String line) throws Exception {
		String[] words = line.split(" +", 3);
		if (words[0].equals("join") && words.length == 2) {
			pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
		} else if (words[0].equals("perm") && words.length == 3) {
			player(words[1]).permissions.add(words[2].toLowerCase());
		} else if (words.length > 1 && words[1].startsWith("/")) {
			dispatch(player(words[0]), line.substring(words[0].length()).trim().substring(1));
		} else {
			dispatch(console, line);
		}
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	private void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
		} else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}
}
