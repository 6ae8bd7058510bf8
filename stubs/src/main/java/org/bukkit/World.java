// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
	Block getBlockAt(int x, int y, int z);
}
