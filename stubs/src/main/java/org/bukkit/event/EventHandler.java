/* Stand-in for Bukkit's EventHandler (stubs/): marks a listener method that receives events. */
package org.bukkit.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
}
