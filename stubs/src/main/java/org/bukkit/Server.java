// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

import org.bukkit.entity.Player;

public interface Server {
	/** The online player of that name, or null. */
	Player getPlayer(String name);
}
