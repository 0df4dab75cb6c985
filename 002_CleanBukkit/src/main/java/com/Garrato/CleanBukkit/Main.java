/*
 * Runs a repeating timer that logs used heap memory before and after a garbage-collection request.
 * When a player joins, it shows them the last "before" value next to current usage. onEnable fills
 * in message defaults, reads the interval in seconds from the config, replaces the static timer,
 * and registers the join listener and command executor. The Memory string is the state shared
 * between the timer thread and the join handler.
 */
package com.Garrato.CleanBukkit;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Interval in seconds; it stays 300 until onEnable replaces it with the configured value.
	 */
	public static int CleanTime = 5 * 60;
	
	public static Timer timer = new Timer();

	public static String Memory = "";
	
	public static Logger log = Logger.getLogger("Minecraft");

	@Override
	public void onEnable() {
		log.info("-=-=-=-=-=-=-=-=-=-=-=-=-");
		log.info("[CleanBukkit] Enable");
		log.info("   Version " + getDescription().getVersion());
		log.info("Version Support : 1.7~1.13");
		log.info("-=-=-=-=-=-=-=-=-=-=-=-=-");

		FileConfiguration cfg = getConfig();

		cfg.addDefault("Messages.Prefix", "&7[&cCleanBukkit&7] ");
	    cfg.addDefault("Messages.CommandHelp", "&a/cleanbukkit reload");
	    cfg.addDefault("Messages.NoPermission", "&cYou don't have permission!");
	    cfg.addDefault("Messages.AllowCommand", "&cNot available on the console!");
	    cfg.addDefault("Messages.ReloadCommand", "&aSuccessfully reloaded Config!");
	    cfg.options().copyDefaults(true);
		
	    getConfig().options().copyDefaults(true);
		saveConfig();
		
		CleanTime = getConfig().getInt("Set memory cleanup time (seconds)");
		log.info("[CleanBukkit] Memory Clean " + CleanTime + " seconds working.");

		// The timer is static, so the timer from a previous enable is cancelled here; a cancelled
		// Timer accepts no new tasks, which is why a new one is created.
		timer.cancel();
		timer = new Timer();
		// Delay and period are both milliseconds, so a setting of 300 gives 300000 and the first
		// run comes after five minutes.
		timer.schedule(new WorkTask(), 1000 * CleanTime, 1000 * CleanTime);

		getServer().getPluginManager().registerEvents(this, this);
		getCommand("CleanBukkit").setExecutor(new CleanBukkitCommand(this));
	}

	@Override
	public void onDisable() {
		timer.cancel();
		log.info("-=-=-=-=-=-=-=-=-=-=-=-=-");
		log.info("[CleanBukkit] Disable");
		log.info("   Version " + getDescription().getVersion());
		log.info("-=-=-=-=-=-=-=-=-=-=-=-=-");
	}

	public static class WorkTask extends TimerTask {

		@Override
		public void run() {

			// Used bytes are divided by 1048576 and truncated to whole MB. Memory is empty until
			// the first run.
			Memory = "[Notice] Before Using Memory Cleanup : "
					+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576 + "MB";

			// This is only a request, and the JVM may collect less or nothing.
			System.gc();

			System.out.println(Memory + " , After using memory Cleanup : "
					+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576 + "MB");
		}

	}

	@EventHandler
	public void PlayerJoin(PlayerJoinEvent playerJoinEvent) {
		// Usage is measured at join time, while the "before" text comes from the last timer run.
		playerJoinEvent.getPlayer().sendMessage(Memory + " , After using memory Cleanup : "
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576 + "MB");
	}

}
