/*
 * Handles the cleanbukkit command for players: it reads the message texts from the plugin
 * configuration on every call, checks permissions, and on "reload" rereads the config file and
 * writes back missing defaults. Senders that are not players get a refusal message printed to the
 * server console instead. All configuration access goes through the Main instance passed to the
 * constructor.
 */
package com.Garrato.CleanBukkit;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CleanBukkitCommand implements CommandExecutor{
	
	    private final Main plugin;

	public CleanBukkitCommand(Main plugin) {
	        this.plugin = plugin;
	    }
	    
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {    	
    	FileConfiguration cfg = this.plugin.getConfig();

		// Each key needs a value, since replace is called directly on the result; '&' becomes '§'
		// so colour codes in the config are shown as formatting.
		final String prefix = cfg.getString("Prefix").replace("&", "§");
		final String commandHelp = cfg.getString("CommandHelp").replace("&", "§");
		final String noperm = cfg.getString("NoPermission").replace("&", "§");
		final String allowCommand = cfg.getString("AllowCommand").replace("&", "§");
		final String reloadCommand = cfg.getString("ReloadCommand").replace("&", "§");
    	
        // Any other command name falls through to return false.
        if (command.getName().equalsIgnoreCase("cleanbukkit")){
            if (sender instanceof Player) {
            	if (!(sender.hasPermission("cleanbukkit.command"))){
            		sender.sendMessage(prefix + noperm);
            		// In Bukkit, returning false also makes the server show the command's usage
            		// text.
            		return false;
            	}
            	if (args.length <= 0) {
            		sender.sendMessage(prefix + commandHelp);
            		return false;
            	}
            	// Arguments other than "reload" end at the return false below.
            	if (args[0].equalsIgnoreCase("reload")) {
                	if (!(sender.hasPermission("cleanbukkit.Reload"))){
                		sender.sendMessage(prefix + noperm);
                		return false;
                	} 
                	
                	
                	// reloadConfig reads the file from disk again, then the save writes out any
                	// defaults known at that moment.
                	this.plugin.reloadConfig();
                	this.plugin.getConfig().options().copyDefaults(true);
            		this.plugin.saveConfig();

                	FileConfiguration config = this.plugin.getConfig();
                	// These defaults are added after saveConfig, so they only fill in-memory
                	// lookups and reach the file on a later save.
                	config.addDefault("Prefix", "&7[&cCleanBukkit&7] ");
					config.addDefault("CommandHelp", "&a/cleanbukkit reload");
					config.addDefault("NoPermission", "&cYou don't have permission!");
					config.addDefault("AllowCommand", "&cNot available on the console!");
					config.addDefault("ReloadCommand", "&aSuccessfully reloaded Config!");
                	config.options().copyDefaults(true);
                	
                	// prefix and reloadCommand were read before the reload, so this reply uses the
                	// previous texts.
                	sender.sendMessage(prefix + reloadCommand);
                	return true;
                }
                return false;            
            }
            else {
            	Bukkit.getConsoleSender().sendMessage(prefix + allowCommand);
            	return false;
            }
        }
        return false;
    }
}
