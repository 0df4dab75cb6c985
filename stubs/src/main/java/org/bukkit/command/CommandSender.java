/* Stand-in for Bukkit's CommandSender (stubs/): prints what it is sent with its name, and holds the permissions given to it. */
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

public class CommandSender {

	private final String name;
	/** Lower case, as Bukkit matches permissions ignoring case. */
	public final Set<String> permissions = new HashSet<>();

	public CommandSender(String name) {
		this.name = name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission.toLowerCase());
	}
}
