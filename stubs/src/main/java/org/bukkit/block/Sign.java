// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.block;

public interface Sign extends BlockState {
	void setLine(int index, String line);

	/** Shows the lines set so far. */
	boolean update();
}
