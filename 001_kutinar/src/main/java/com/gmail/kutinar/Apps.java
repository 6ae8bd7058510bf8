/*
 * Lists and runs the plugin's chat apps for a command sender. showApps prints the help lines, and
 * main picks an app by args[1] and returns four strings as its result. The file apps go through
 * VFSAPI, and write and send first load a user YML via YMLloader and compare KutisComps.getQuota
 * with its user.quota value. Each call to main builds new helper objects, so no state is kept
 * between calls.
 */
package com.gmail.kutinar;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Apps extends ClassLoader {
	/**
	 * Only printed by showApps; main matches app names on its own, so the two lists are kept in
	 * step by hand.
	 */
	public String[] apps = {
			"test - test application",
			"who - who are you?",
			"error - fake error test",
			"write [filename] [text] - write a file",
			"read [filename] - shows file content",
			"delete [filename] - delete a file",
			"send [user] [filename] - send a file to your friend!"
	};
	
	public void showApps(CommandSender sender) {
		sender.sendMessage(ChatColor.GREEN + "[KutisComps] Apps: ");
		for(int x = 0; x < apps.length; x++) {
			sender.sendMessage(ChatColor.GOLD + apps[x]);
		}
	}
	
	/**
	 * Reads the app name from args[1] (args[0] is never read), so fewer than two args throws
	 * ArrayIndexOutOfBoundsException; matching ignores case.
	 */
	public String[] main(String[] args, CommandSender sender) {
		KutisComps head = new KutisComps();
		YMLloader ymll = new YMLloader();
		VFSAPI vfsx    = new VFSAPI();
		
		if(args[1].equalsIgnoreCase("test"))  { return new String[]{"Yay.", "it", "works", ":)"}; }
		if(args[1].equalsIgnoreCase("who"))   { return new String[]{"Your name is:", sender.getName(), "", ""}; }
		if(args[1].equalsIgnoreCase("error")) { return new String[]{"", "ERROR!", "", ""}; }
		if(args[1].equalsIgnoreCase("write"))
		{
			// "write notes hello world" gives length 5, enough for a filename plus text.
			if(args.length>3) {
				ymll.loadYML(head.path + "/user/" + sender.getName() + ".yml");
				
				// The limit is user.quota from the sender's YML, but replies show head.maxvfs.
				if(head.getQuota(sender) < ymll.yml.getInt("user.quota")) {
					String con = "";
					// Each word gets a leading space, so "hello world" is stored as " hello
					// world".
					for(int x = 3; x < args.length; x++) {
						con += " " + args[x];
					}
					vfsx.vfsCreateFile(sender, args[2], con);
					return new String[]{"VFS:Write", "", "Success.", "[" + head.getQuota(sender) + "/" + head.maxvfs + "]"};
				} else { return new String[]{"VFS:Write", "", "Out of quota.", "[" + head.getQuota(sender) + "/" + head.maxvfs + "]"}; }
			} else { return new String[]{"VFS:Write", "", "Wrong args.", ""}; }
		}
		if(args[1].equalsIgnoreCase("read"))
		{
			if(args.length==3) {
				sender.sendMessage(ChatColor.GREEN + "Reading file " + ChatColor.YELLOW + args[2]);
				sender.sendMessage(vfsx.vfsReadFile(sender, args[2]));
				return new String[]{"VFS:Read", "", "Success.", ""};
			} else { return new String[]{"VFS:Read", "", "Wrong args.", ""}; }
		}
		if(args[1].equalsIgnoreCase("delete"))
		{
			if(args.length==3) {
				if(vfsx.vfsDelFile(sender, args[2])) {
					return new String[]{"VFS:Delete", "", "Success.", ""};
				} else { return new String[]{"VFS:Delete", "", "Error.", ""}; }
			} else { return new String[]{"VFS:Delete", "", "Wrong args.", ""}; }
		}
		if(args[1].equalsIgnoreCase("send"))
		{
			if(args.length==4) {
				
				// File not exists
				if(!vfsx.vfsExists(args[2], args[3])) {
					// Check if user is not out of quota
					ymll.loadYML(head.path + "/user/" + args[2] + ".yml");
					// Checks the recipient's usage against the recipient's own quota.
					if(head.getQuota(args[2]) < ymll.yml.getInt("user.quota")) {
						// Copies the sender's file under the same name into the recipient's space.
						vfsx.vfsCreateFile(args[2], args[3], vfsx.vfsReadFile(sender, args[3]));
						
						Player other = Bukkit.getServer().getPlayer(args[2]);
						// Recipient may be offline
						if(other != null) {
							other.sendMessage(ChatColor.YELLOW + sender.getName() + ChatColor.GREEN + " has sent you a file " + ChatColor.YELLOW + args[3]);
						}
						
						return new String[]{"VFS:Send", "", "Success.", ""};
					} else { return new String[]{"VFS:Send", "", "Quota", "matched."}; }
				}
				else { return new String[]{"VFS:Send", "", "Already", "exists."}; }
			} else { return new String[]{"VFS:Send", "", "Wrong args.", ""}; }
		}
		
		return new String[]{"App", "not", "found", ":("};
	}
}
