/* Stand-in for Bukkit's static access to the running server (stubs/, not the real API). */
package org.bukkit;

import org.bukkit.command.CommandSender;

public class Bukkit {

	public static Server server;

	public static CommandSender getConsoleSender() {
		return server.console;
	}
}
