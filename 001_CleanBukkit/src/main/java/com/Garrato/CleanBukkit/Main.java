/*
 * Starts a repeating java.util.Timer on enable that runs WorkTask, which measures heap use, calls
 * System.gc() and prints the before and after figures. Before that, it registers default message
 * texts, saves the config and reads the cleanup interval in seconds. The static Memory string is
 * shared between the timer thread and the join handler, which sends each joining player the last
 * "before" figure plus the current usage. onDisable cancels the timer.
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

public class Main extends JavaPlugin implements Listener  {

	/**
	 * Interval in seconds between cleanups; it must be positive, as Timer.schedule rejects a zero
	 * or negative period.
	 */
	public static int CleanTime = 300;
	public static Timer timer = new Timer();
	/**
	 * Stays empty until the first cleanup runs, so earlier joins see only the "After" part.
	 */
	public static String Memory = "";
	public static Logger log = Logger.getLogger("Minecraft");
	

	public void onEnable(){
		log.info("-=-=-=-=-=-=-=-=-=-=-=-=-");
		log.info("[CleanBukkit] Enable");
		log.info("   Version " + getDescription().getVersion());
		log.info("Version Support : 1.7~1.13");
		log.info("-=-=-=-=-=-=-=-=-=-=-=-=-");
		
		FileConfiguration config = this.getConfig();
		config.addDefault("Prefix", "&7[&cCleanBukkit&7] ");
		config.addDefault("CommandHelp", "&a/cleanbukkit reload");
		config.addDefault("NoPermission", "&cYou don't have permission!");
		config.addDefault("AllowCommand", "&cNot available on the console!");
		config.addDefault("ReloadCommand", "&aSuccessfully reloaded Config!");
		
		config.options().copyDefaults(true);
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();

		// This key is not among the defaults above; 300 here gives a first run and a period of
		// 300000 ms.
		CleanTime = this.getConfig().getInt("Set memory cleanup time (seconds)");
		log.info("[CleanBukkit] Memory Clean " + CleanTime + " seconds working.");
		
		// A cancelled Timer cannot schedule again, and the static field outlives a disable, so a
		// fresh Timer is made each time.
		timer.cancel();
		timer = new Timer();
		timer.schedule(new WorkTask(), 1000*CleanTime, 1000*CleanTime);
		this.getServer().getPluginManager().registerEvents(this, this);
		this.getCommand("CleanBukkit").setExecutor(new CleanBukkitCommand(this));
	}


	public void onDisable(){
		timer.cancel();
		log.info("-=-=-=-=-=-=-=-=-=-=-=-=-");
		log.info("[CleanBukkit] Disable");
		log.info("   Version " + getDescription().getVersion());
		log.info("-=-=-=-=-=-=-=-=-=-=-=-=-");
	}


	public static class WorkTask extends TimerTask {
		@Override
		public void run() {
			// Used bytes divided by 1048576 with integer division, so 536870912 bytes prints as
			// 512MB.
			Memory = "[Notice] Before Using Memory Cleanup : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024 * 1024) + "MB";
			System.gc();
			System.out.println(Memory + " , After using memory Cleanup : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024 * 1024) + "MB");
		}
	}


	@EventHandler
	public void PlayerJoin(PlayerJoinEvent playerevent) {
		playerevent.getPlayer().sendMessage(Memory + " , After using memory Cleanup : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024 * 1024) + "MB");
	}

}
