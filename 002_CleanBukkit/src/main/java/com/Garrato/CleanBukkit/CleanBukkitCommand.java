/*
 * Handles the cleanbukkit command. It turns the configured message texts into colored strings and
 * turns away console senders and players without permission. With the reload argument it rereads
 * the config from disk and writes missing defaults back to it. Returning false lets Bukkit show
 * the command's usage text.
 */
package com.Garrato.CleanBukkit;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CleanBukkitCommand implements CommandExecutor {

	private final Main plugin;

	public CleanBukkitCommand(Main plugin) {
		this.plugin = plugin;
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		FileConfiguration cfg = plugin.getConfig();

		// Messages are read fresh on each call, and every '&' becomes '§', the Minecraft
		// color-code marker, so "&a" renders green.
		String prefix = cfg.getString("Messages.Prefix").replace("&", "§");
		String commandHelp = cfg.getString("Messages.CommandHelp").replace("&", "§");
		String noperm = cfg.getString("Messages.NoPermission").replace("&", "§");
		String allowCommand = cfg.getString("Messages.AllowCommand").replace("&", "§");
		String reloadCommand = cfg.getString("Messages.ReloadCommand").replace("&", "§");
		if (command.getName().equalsIgnoreCase("cleanbukkit")) {
			// Only the console gets this reply, and the command stops here before the permission
			// check.
			if (!(sender instanceof Player)) {
			     Bukkit.getConsoleSender().sendMessage(prefix + allowCommand);
				return false;
			}
		}
		if (!sender.hasPermission("cleanbukkit.command")) {
			sender.sendMessage(prefix + noperm);
			return false;
		}
		// With no arguments the help text is sent, and control then falls to the final return
		// false.
		if (args.length <= 0) {
			sender.sendMessage(prefix + commandHelp);
		} else if (args[0].equalsIgnoreCase("reload")) {
			// Reload needs this permission as well as cleanbukkit.command.
			if (!sender.hasPermission("cleanbukkit.Reload")) {
				sender.sendMessage(prefix + noperm);
				return false;
			}
      		plugin.reloadConfig();
	        plugin.getConfig().options().copyDefaults(true);
	        // Saving after copyDefaults writes any keys missing from the file back to disk.
	        plugin.saveConfig();
	        
	        FileConfiguration config = plugin.getConfig();

	        // These defaults are added after the save, so they fill in-memory values only.
	        config.addDefault("Messages.Prefix", "&7[&cCleanBukkit&7] ");
		    config.addDefault("Messages.CommandHelp", "&a/cleanbukkit reload");
		    config.addDefault("Messages.NoPermission", "&cYou don't have permission!");
		    config.addDefault("Messages.AllowCommand", "&cNot available on the console!");
		    config.addDefault("Messages.ReloadCommand", "&aSuccessfully reloaded Config!");
		    config.options().copyDefaults(true);
	        // prefix and reloadCommand were read before the reload, so this message uses the old text.
	        sender.sendMessage(prefix + reloadCommand);
	        return true;
		} else {
			return false;
		}
		return false;
	}

}
