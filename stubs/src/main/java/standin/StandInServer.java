// Stand-in for a Minecraft server, which can't be had here: it loads one plug-in from its plugin.yml,
// enables it, carries typed command lines to it and prints what players would see. Not a game server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads lines "name command [args...]" from standard input. The name "console" is the console, with
 * every permission; any other name is an online player, one object per name for the whole run, with
 * the permissions that plugin.yml gives by default, or every permission once opped.
 * Its own commands: "op name" and "tp name x y z". The one terminal, a wall sign over wool, is at spawn.
 */
public class StandInServer implements Server, World {
	final PrintStream out;
	final Map<String, Person> players = new HashMap<String, Person>();
	final Set<String> ops = new HashSet<String>();
	final String[] signLines = {"", "", "", ""};
	Map<?, ?> permissions;

	public StandInServer(PrintStream out) {
		this.out = out;
	}

	/** Usage: java -jar stubs.jar plugin.jar < session */
	public static void main(String[] args) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader());
		new StandInServer(System.out).run(loader, new BufferedReader(new InputStreamReader(System.in, "UTF-8")));
	}

	public void run(ClassLoader loader, BufferedReader in) throws Exception {
		Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		permissions = (Map<?, ?>) description.get("permissions");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		Bukkit.setServer(this);
		plugin.onEnable();
		CommandSender console = new Console();
		String line;
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+");
			if (words.length < 2) {
				continue;
			}
			CommandSender sender = words[0].equals("console") ? console : player(words[0]);
			String[] args = Arrays.copyOfRange(words, 2, words.length);
			if (words[1].equals("op")) {
				ops.add(args[0]);
			} else if (words[1].equals("tp")) {
				Person p = player(args[0]);
				p.x = Double.parseDouble(args[1]);
				p.y = Double.parseDouble(args[2]);
				p.z = Double.parseDouble(args[3]);
			} else if (commands.containsKey(words[1])) {
				plugin.onCommand(sender, new Command(words[1]) {}, words[1], args);
			} else {
				sender.sendMessage("Unknown command.");
			}
		}
		plugin.onDisable();
	}

	Person player(String name) {
		if (!players.containsKey(name)) {
			players.put(name, new Person(name));
		}
		return players.get(name);
	}

	void show(String to, String message) {
		out.println("[to " + to + "] " + message.replaceAll("\u00a7.", ""));
	}

	@Override
	public Player getPlayer(String name) {
		return players.get(name);
	}

	/** Wool at block 0,63,0 and a wall sign at 0,65,0; air elsewhere. */
	@Override
	public Block getBlockAt(int x, int y, int z) {
		final Material type = x != 0 || z != 0 ? Material.AIR : y == 63 ? Material.WOOL : y == 65 ? Material.WALL_SIGN : Material.AIR;
		return new Block() {
			public Material getType() {
				return type;
			}

			public BlockState getState() {
				return new TerminalSign();
			}
		};
	}

	class TerminalSign implements Sign {
		public void setLine(int index, String line) {
			signLines[index] = line;
		}

		public boolean update() {
			out.println("[sign 0,65,0] " + String.join(" | ", signLines));
			return true;
		}
	}

	class Console implements CommandSender {
		public void sendMessage(String message) {
			show(getName(), message);
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean hasPermission(String name) {
			return true;
		}
	}

	/** A player, who starts on the terminal's wool at spawn. */
	class Person implements Player {
		final String name;
		double x = 0.5, y = 64, z = 0.5;

		Person(String name) {
			this.name = name;
		}

		public void sendMessage(String message) {
			show(name, message);
		}

		public String getName() {
			return name;
		}

		/** An op has every permission; others only those that plugin.yml gives by "default: true". */
		public boolean hasPermission(String permission) {
			Map<?, ?> declared = permissions == null ? null : (Map<?, ?>) permissions.get(permission);
			return ops.contains(name) || declared != null && Boolean.TRUE.equals(declared.get("default"));
		}

		public Location getLocation() {
			return new Location(StandInServer.this, x, y, z);
		}

		public Location getEyeLocation() {
			return new Location(StandInServer.this, x, y + 1.62, z);
		}
	}
}
