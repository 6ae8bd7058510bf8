// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options);
	}

	@Override
	public void save(String file) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			yaml().dump(root, writer);
		} finally {
			writer.close();
		}
	}

	/** A missing or empty file gives an empty configuration. */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			// A missing or unreadable file is dropped silently here, whereas Bukkit's
			// loadConfiguration logs the failure before returning an empty configuration.
			Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				Map<String, Object> loaded = (Map<String, Object>) yaml().load(reader);
				if (loaded != null) {
					config.root = loaded;
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// missing file: stays empty
		}
		return config;
	}
}
