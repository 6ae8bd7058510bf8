// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

public enum Material {
	AIR, WOOL, SIGN_POST, WALL_SIGN, SIGN
}
