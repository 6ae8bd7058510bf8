// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), GOLD('6'), RED('c'), YELLOW('e'), AQUA('b');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** The colour code that a chat line carries. */
	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
