/*
 * Loads the YAML file at a given path into yml, keeps its File in file, and reports whether that
 * file exists.
 */
package com.gmail.kutinar;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class YMLloader {
	KutisComps head = new KutisComps();
	File file = null;
	FileConfiguration yml = null;
	
	public boolean loadYML(String f) {
		file = new File(f);
		yml = YamlConfiguration.loadConfiguration(file);
		if (file.exists() == true){return true;}
		else {return false;}
	}

}
