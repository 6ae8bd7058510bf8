/*
 * Runs a Bukkit plugin that simulates computer terminals: a player stands on wool facing a sign
 * and issues "/kcomp" subcommands, and the sign's four lines show the result. Setup reads or
 * creates config.yml and lang.yml under the plugin folder and copies their values into maxvfs and
 * the shared Lang object. Accounts are per-player YAML files under user/ holding an MD5 password
 * hash and a file quota. Logged-in names live in an in-memory array that login fills and logout
 * clears, and the app command requires an entry there. Virtual files are counted by their
 * ".<player>.vfs" suffix in the VFSAPI directory.
 */
package com.gmail.kutinar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Scanner;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class KutisComps extends JavaPlugin {
	Logger log;
	/**
	 * Root folder for config.yml, lang.yml and the user/ account files, taken relative to the
	 * server's working directory.
	 */
	String path ="plugins/kcomp";
	/**
	 * Default quota, replaced by vfs.maxquota whenever maketree finds config.yml, and copied into
	 * each new account at registration.
	 */
	int maxvfs = 10;

	/**
	 * Re-run before quota lookups as well as at enable, so the folders exist before listFiles and
	 * maxvfs and lang are reloaded from disk each time; any failure is only printed, leaving
	 * current values in place.
	 */
	void maketree() {
		YMLloader ymll = new YMLloader();
		VFSAPI vfs = new VFSAPI();
		try {
			File p = new File(path+"/user");
			p.mkdirs();
			File q = new File(vfs.vfspath);
			q.mkdirs();
			// When loadYML returns false, defaults are written out; otherwise the file's value
			// wins, with 10 as the fallback for a missing key.
			if(ymll.loadYML(path+"/config.yml")==false) {
				ymll.yml.set("vfs.maxquota",10);
				ymll.yml.save(path+"/config.yml");
			} else {
				maxvfs = ymll.yml.getInt("vfs.maxquota",10);
			}
			// Same pattern for texts: write every current Lang value under its key, or read each
			// key back using the current Lang value as the fallback.
			if(ymll.loadYML(path+"/lang.yml")==false) {
				ymll.yml.set("general.executing",lang.executing);
				ymll.yml.set("general.command_not_found_1",lang.command_not_executable_1);
				ymll.yml.set("general.command_not_found_2",lang.command_not_executable_2);
				ymll.yml.set("general.too_few_args",lang.too_few_args);
				ymll.yml.set("general.currently_logged_in",lang.currently_logged_in);
				ymll.yml.set("general.you_are_using",lang.using);
				ymll.yml.set("general.find_a_comp",lang.find_a_comp);
				ymll.yml.set("general.console",lang.console);
				ymll.yml.set("sign.other.ready",lang.ready);
				ymll.yml.set("sign.heading.login",lang.login);
				ymll.yml.set("sign.heading.apps",lang.apps);
				ymll.yml.set("sign.heading.register",lang.register);
				ymll.yml.set("sign.heading.logged_off",lang.logged_off);
				ymll.yml.set("sign.applist.sent_1",lang.applist_sent_1);
				ymll.yml.set("sign.applist.sent_2",lang.applist_sent_2);
				ymll.yml.set("sign.dir.files",lang.files);
				ymll.yml.set("sign.alert.error",lang.error);
				ymll.yml.set("sign.alert.incorrect_args_1",lang.incorrect_args_1);
				ymll.yml.set("sign.alert.incorrect_args_2",lang.incorrect_args_2);
				ymll.yml.set("sign.alert.not_logged_in_1",lang.not_logged_in_1);
				ymll.yml.set("sign.alert.not_logged_in_2",lang.not_logged_in_2);
				ymll.yml.set("sign.alert.already_registered_1",lang.already_registered_1);
				ymll.yml.set("sign.alert.already_registered_2",lang.already_registered_2);
				ymll.yml.set("sign.alert.successfully_registered_1",lang.successfully_registered_1);
				ymll.yml.set("sign.alert.successfully_registered_2",lang.successfully_registered_2);
				ymll.yml.set("sign.alert.logged_in",lang.logged_in);
				ymll.yml.set("sign.alert.login_incorrect_1",lang.login_incorrect_1);
				ymll.yml.set("sign.alert.login_incorrect_2",lang.login_incorrect_2);
				ymll.yml.set("sign.alert.user_not_found_1",lang.user_not_found_1);
				ymll.yml.set("sign.alert.user_not_found_2",lang.user_not_found_2);
				ymll.yml.save(path+"/lang.yml");
			} else {
				lang.executing = ymll.yml.getString("general.executing",lang.executing);
				lang.command_not_executable_1 = ymll.yml.getString("general.command_not_found_1",lang.command_not_executable_1);
				lang.command_not_executable_2 = ymll.yml.getString("general.command_not_found_2",lang.command_not_executable_2);
				lang.too_few_args = ymll.yml.getString("general.too_few_args",lang.too_few_args);
				lang.currently_logged_in = ymll.yml.getString("general.currently_logged_in",lang.currently_logged_in);
				lang.using = ymll.yml.getString("general.you_are_using",lang.using);
				lang.find_a_comp = ymll.yml.getString("general.find_a_comp",lang.find_a_comp);
				lang.console = ymll.yml.getString("general.console",lang.console);
				lang.ready = ymll.yml.getString("sign.other.ready",lang.ready);
				lang.login = ymll.yml.getString("sign.heading.login",lang.login);
				lang.apps = ymll.yml.getString("sign.heading.apps",lang.apps);
				lang.register = ymll.yml.getString("sign.heading.register",lang.register);
				lang.logged_off = ymll.yml.getString("sign.heading.logged_off",lang.logged_off);
				lang.applist_sent_1 = ymll.yml.getString("sign.applist.sent_1",lang.applist_sent_1);
				lang.applist_sent_2 = ymll.yml.getString("sign.applist.sent_2",lang.applist_sent_2);
				lang.files = ymll.yml.getString("sign.dir.files",lang.files);
				lang.error = ymll.yml.getString("sign.alert.error",lang.error);
				lang.incorrect_args_1 = ymll.yml.getString("sign.alert.incorrect_args_1",lang.incorrect_args_1);
				lang.incorrect_args_2 = ymll.yml.getString("sign.alert.incorrect_args_2",lang.incorrect_args_2);
				lang.not_logged_in_1 = ymll.yml.getString("sign.alert.not_logged_in_1",lang.not_logged_in_1);
				lang.not_logged_in_2 = ymll.yml.getString("sign.alert.not_logged_in_2",lang.not_logged_in_2);
				lang.already_registered_1 = ymll.yml.getString("sign.alert.already_registered_1",lang.already_registered_1);
				lang.already_registered_2 = ymll.yml.getString("sign.alert.already_registered_2",lang.already_registered_2);
				lang.successfully_registered_1 = ymll.yml.getString("sign.alert.successfully_registered_1",lang.successfully_registered_1);
				lang.successfully_registered_2 = ymll.yml.getString("sign.alert.successfully_registered_2",lang.successfully_registered_2);
				lang.logged_in = ymll.yml.getString("sign.alert.logged_in",lang.logged_in);
				lang.login_incorrect_1 = ymll.yml.getString("sign.alert.login_incorrect_1",lang.login_incorrect_1);
				lang.login_incorrect_2 = ymll.yml.getString("sign.alert.login_incorrect_2",lang.login_incorrect_2);
				lang.user_not_found_1 = ymll.yml.getString("sign.alert.user_not_found_1",lang.user_not_found_1);
				lang.user_not_found_2 = ymll.yml.getString("sign.alert.user_not_found_2",lang.user_not_found_2);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hex digest of the string's bytes in the platform default charset, left-padded to 32
	 * characters.
	 */
	public String md5(String s) {
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		m.reset();
		m.update(s.getBytes());		
		byte[] digest = m.digest();
		// Signum 1 keeps the number non-negative; toString(16) drops leading zeros, so a digest
		// starting with byte 0x0a gives 31 digits and the loop below adds one "0".
		BigInteger bigInt = new BigInteger(1,digest);
		String hashtext = bigInt.toString(16);
		while(hashtext.length() < 32 ){
			hashtext = "0"+hashtext;
		}
		return hashtext;
	}
	/**
	 * Session table shared by login, logout, wholog and app; a null slot is free, and names exist
	 * only in memory.
	 */
	String[] sessions = new String[1024];
	/**
	 * Takes the first null slot; if all 1024 are taken the scan runs past the end and throws,
	 * which onCommand reports as a command that cannot be executed.
	 */
	void newSession(String n) {
		int x = 0;
		while(sessions[x] != null) {
			x++;
		}
		sessions[x] = n;
	}
	void delSession(String n) {
		// The isSession check first guarantees the scan below meets a matching slot before leaving
		// the array.
		if(isSession(n)==false) {return;}
		int x = 0;
		while(sessions[x] != n) {
			x++;
		}
		sessions[x] = null;
	}
	// Running past the end of the array means the name has no session
	boolean isSession(String n) {
		try {
		int x = 0;
		while(sessions[x] != n) {
			x++;
		}
		return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Shown line by line by showHelp; the last entry is a separator.
	 */
	public static String[] help = {
			"help - shows help",
			"wholog - shows who's having a session right now",
			"login [pass] - log onto a terminal",
			"register [pass] - but register first",
			"logout - log outta the damn comp!",
			"app [app] - run an app",
			"quota - showRs the max file quota and drive usage",
			"dir [page] - shows files in the directory",
			"   *- page is optional and counts from 0",
			"apps - shows list of built-in apps",
			"------------------------------------------------"
	};
	/**
	 * These defaults are the fallbacks that maketree writes to or overwrites from lang.yml.
	 */
	Lang lang = new Lang();
	public void onEnable(){
		log = this.getLogger();
		log.info("[Kutis Comps] core enabled!");
		maketree();
	}
	public void onDisable(){
		log.info("[Kutis Comps] core disabled.");
	}
	
	/**
	 * Only handles the kcomp command and returns true for it, whatever happens; any Throwable from
	 * bicom, including index, number-format or arithmetic errors, is caught and turned into the
	 * red "cannot be executed" message for args[0].
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(cmd.getName().equalsIgnoreCase("kcomp")) {
			if(args.length>0) {
				try {
				sender.sendMessage(ChatColor.GREEN+lang.executing+args[0]);
				// bicom returns false for an unknown subcommand, for a player not at a terminal,
				// and for the console, so those cases get this message as well as their own.
				if(bicom(sender,args)==false) {sender.sendMessage(ChatColor.RED+lang.command_not_executable_1+args[0]+lang.command_not_executable_2);}
				} catch (Throwable e) {
					e.printStackTrace();
					sender.sendMessage(ChatColor.RED+lang.command_not_executable_1+args[0]+lang.command_not_executable_2);
				}
			} else {
				sender.sendMessage(ChatColor.RED+lang.too_few_args);
			}
			return true;
		} 
		return false;
	}
	/**
	 * Counts files whose name ends in ".<sender name>.vfs"; for sender Bob, "a.Bob.vfs" counts and
	 * "a.xBob.vfs" does not. maketree runs first so the folder exists before listFiles.
	 */
	public int getQuota(CommandSender sender) {
		VFSAPI vfs = new VFSAPI();
		this.maketree();
		File folder = new File(vfs.vfspath);
		File[] listOfFiles = folder.listFiles(); 
		int amount = 0;
		for (int i = 0; i < listOfFiles.length; i++) 
		{
			  if (listOfFiles[i].isFile()) 
			  {
			    String files = listOfFiles[i].getName();
			    if (files.endsWith("."+sender.getName()+".vfs"))
			    {
			      amount++;
			    }
			  }
		}
		return amount;
	}
	/**
	 * Same suffix count keyed by a plain name.
	 */
	public int getQuota(String sender) {
		VFSAPI vfs = new VFSAPI();
		File folder = new File(vfs.vfspath);
		File[] listOfFiles = folder.listFiles(); 
		int amount = 0;
		for (int i = 0; i < listOfFiles.length; i++) 
		{
			  if (listOfFiles[i].isFile()) 
			  {
			    String files = listOfFiles[i].getName();
			    if (files.endsWith("."+sender+".vfs"))
			    {
			      amount++;
			    }
			  }
		}
		return amount;
	}
	/**
	 * wholog, setquota and help work for any sender; every other subcommand needs a Player at a
	 * terminal and writes its outcome onto that sign.
	 */
	public boolean bicom(CommandSender sender, String[] args) throws Throwable {
		YMLloader ymll = new YMLloader();
		if(args[0].equalsIgnoreCase("wholog")) {
			String out = ChatColor.GREEN+lang.currently_logged_in;
			for(int x=0;x<sessions.length;x++) {
				// Empty and "null" entries are skipped as well as free slots.
				if((sessions[x]!=null)&&(sessions[x]!="")&&(sessions[x]!="null")) {
					out=out+ChatColor.AQUA+"\n"+sessions[x]+" ";
				}
			}
			sender.sendMessage(out);
			return true;
		} else
		if(args[0].equalsIgnoreCase("setquota")) {
			if(sender.hasPermission("kcomp.setquota")) {
				// With one value, the global quota is set, saved to config.yml and rewritten into
				// the user.quota of every .yml under user/; with a user and a value, only that
				// account changes.
				if(args.length==2) {
					try {
						maxvfs = Integer.parseInt(args[1]);
						ymll.loadYML(path+"/config.yml");
						ymll.yml.set("vfs.maxquota", maxvfs);
						ymll.yml.save(path+"/config.yml");
						File folder = new File(path+"/user");
						File[] listOfFiles = folder.listFiles(); 
						for (int i = 0; i < listOfFiles.length; i++)
						{
							if (listOfFiles[i].isFile()) 
							{
							    String files = listOfFiles[i].getName();
							    if (files.endsWith(".yml"))
							    {
							    	ymll.loadYML(path+"/user/"+files);	
							    	ymll.yml.set("user.quota", maxvfs);
							    	ymll.yml.save(path+"/user/"+files);
							    }
							}
						}
						return true;
					} catch (Exception e) {
						sender.sendMessage("Wrong number format.");
					}
				} else if (args.length==3) {
					if (exists(path+"/user/"+args[1]+".yml")) {
						ymll.loadYML(path+"/user/"+args[1]+".yml");
						try {
							int q = Integer.parseInt(args[2]);
							ymll.yml.set("user.quota",q);
							ymll.yml.save(path+"/user/"+args[1]+".yml");
						} catch(Exception e) {
							sender.sendMessage("Wrong number format.");
						}
					} else {
						sender.sendMessage("User isn't registered");
					}
				} else {
					sender.sendMessage("Wrong arguments.");
				}
			} else {
				sender.sendMessage("You don't have a permission for this!");
			}
			return true;
		} else
		if((args[0].equalsIgnoreCase("help"))||(args[0].equalsIgnoreCase("?"))) {
			this.showHelp(sender);
			return true;
		}
		if(sender instanceof Player) {
			Player player = (Player)sender;
			Block eyeBlock = player.getEyeLocation().getBlock();
			Location l = player.getLocation();
			// One block below the feet position gives the block being stood on.
			l.setY(l.getY()-1);
			Block groundBlock = l.getBlock();
			// A terminal is a sign at eye height while standing on wool
			if((groundBlock.getType()==Material.WOOL)
				&&((eyeBlock.getType()==Material.SIGN_POST)
				||(eyeBlock.getType()==Material.WALL_SIGN)
				||(eyeBlock.getType()==Material.SIGN))
			) {
				// The block is one of the sign types, so its state can be cast to Sign.
				Sign state = (Sign)eyeBlock.getState();
				if(args[0].equalsIgnoreCase("quota")) {
					this.maketree();
					ymll.loadYML(path+"/user/"+sender.getName()+".yml");
					int amount = getQuota(sender);
					int q = ymll.yml.getInt("user.quota");
					// Integer percentage: 3 files of a quota of 10 gives 100*3/10 = 30; a quota of
					// 0 makes the division throw, which onCommand catches.
					sender.sendMessage(ChatColor.GREEN+lang.using+ChatColor.YELLOW+"["+amount+"/"+q+"]"+	ChatColor.AQUA+" = "+(100*amount/q)+"%");
					return true;
				} else if (args[0].equalsIgnoreCase("apps")) {
					Apps apps = new Apps();
					state.setLine(0, lang.applist_sent_1);
					state.setLine(1, "");
					state.setLine(2, lang.applist_sent_2);
					state.setLine(3, "");
					state.update();
					apps.showApps(sender);
					return true;
				} else if (args[0].equalsIgnoreCase("dir")) {
					VFSAPI vfs = new VFSAPI();
					if(args.length==1) {
						// Pages hold three names each; appending "" turns a null entry into the
						// text "null" on the sign.
						String[] s = vfs.vfsList(sender, 0, 3);
						state.setLine(0, lang.files+" [0]:");
						state.setLine(1, s[0]+"");
						state.setLine(2, s[1]+"");
						state.setLine(3, s[2]+"");
						state.update();
					} else {
						// A non-numeric page throws NumberFormatException, handled by onCommand.
						String[] s = vfs.vfsList(sender, Integer.parseInt(args[1]), 3);
						state.setLine(0, lang.files+" ["+args[1]+"]:");
						state.setLine(1, s[0]+"");
						state.setLine(2, s[1]+"");
						state.setLine(3, s[2]+"");
						state.update();
					}
					return true;
				} else if (args[0].equalsIgnoreCase("app")) {
					if(isSession(sender.getName())) {
						if(args.length>= 2) {
							Apps apps = new Apps();
							// Apps.main supplies the four sign lines.
							String[] out = apps.main(args, sender);
							state.setLine(0, out[0]+"");
							state.setLine(1, out[1]+"");
							state.setLine(2, out[2]+"");
							state.setLine(3, out[3]+"");
							state.update();
						} else {
							state.setLine(0, lang.apps);
							state.setLine(1, "");
							state.setLine(2, lang.incorrect_args_1);
							state.setLine(3, lang.incorrect_args_2);
							state.update();
						}
					} else {
						state.setLine(0, lang.error);
						state.setLine(1, "");
						state.setLine(2, lang.not_logged_in_1);
						state.setLine(3, lang.not_logged_in_2);
						state.update();
					}
					return true;
				} else if ((args[0].equalsIgnoreCase("logout"))||(args[0].equalsIgnoreCase("logoff"))) {
					this.delSession(sender.getName());
					state.setLine(0, lang.logged_off);
					state.setLine(1, "");
					state.setLine(2, "");
					state.setLine(3, lang.ready);
					state.update();
					return true;
				} else if ((args[0].equalsIgnoreCase("register"))||(args[0].equalsIgnoreCase("reg"))) {
					if(sender.hasPermission("kcomp.register")) {
						if(args.length==2) {
							if(exists(path+"/user/"+sender.getName()+".yml")) {
								state.setLine(0, lang.register);
								state.setLine(1, "");
								state.setLine(2, lang.already_registered_1);
								state.setLine(3, lang.already_registered_2);
								state.update();
							} else {
								ymll.loadYML(path+"/user/"+sender.getName()+".yml");
								// Only the MD5 hash is stored, together with the current global
								// quota.
								ymll.yml.set("user.password",md5(args[1]));
								ymll.yml.set("user.quota",maxvfs);
								ymll.yml.save(path+"/user/"+sender.getName()+".yml");
								state.setLine(0, "");
								state.setLine(1, lang.successfully_registered_1);
								state.setLine(2, lang.successfully_registered_2);
								state.setLine(3, "");
								state.update();
							}
						} else {
							state.setLine(0, lang.register);
							state.setLine(1, "");
							state.setLine(2, lang.incorrect_args_1);
							state.setLine(3, lang.incorrect_args_2);
							state.update();
						}
					} else {
						sender.sendMessage("You don't have a permission for this!");
					}
					return true;
				} else if(args[0].equalsIgnoreCase("login")) {
					if(args.length==2) {
						if (exists(path+"/user/"+sender.getName()+".yml")) {
							ymll.loadYML(path+"/user/"+sender.getName()+".yml");
							String rpass = ymll.yml.getString("user.password");
							boolean s = true;
							boolean w = true;
							int x = 0;
							// Row 0 is the stored hash and row 1 the hash of the typed password. A
							// missing password key makes toCharArray throw, which onCommand
							// catches.
							char[][] c = {rpass.toCharArray(),md5(args[1]).toCharArray()};
							// Compare char by char until a mismatch or until the index runs past the end
							while(s&w) {
								try {
									if((c[0].length!=c[1].length)||(c[0][x]!=c[1][x])) {
										s=false;
									}
								} catch (Exception e) {
									w=false;
								}
								x++;
							}
							// For two equal 32-character hashes, indexes 0 to 31 match, index 32
							// throws and ends the loop, so s stays true; differing lengths or any
							// differing character set s to false.
							if(s==true) {
								if(isSession(sender.getName())==false) {
									newSession(sender.getName());
									state.setLine(0, lang.logged_in);
									state.setLine(1, "");
									state.setLine(2, "");
									state.setLine(3, lang.ready);
									state.update();
								} else {
									state.setLine(0, lang.already_logged_in_1);
									state.setLine(1, lang.already_logged_in_2);
									state.setLine(2, "");
									state.setLine(3, lang.ready);
									state.update();
								}
							} else {
								state.setLine(0, lang.login);
								state.setLine(1, "");
								state.setLine(2, lang.login_incorrect_1);
								state.setLine(3, lang.login_incorrect_2);
								state.update();
							}
						} else {
							state.setLine(0, lang.login);
							state.setLine(1, "");
							state.setLine(2, lang.user_not_found_1);
							state.setLine(3, lang.user_not_found_2);
							state.update();
						}
					} else {
						state.setLine(0, lang.login);
						state.setLine(1, "");
						state.setLine(2, lang.incorrect_args_1);
						state.setLine(3, lang.incorrect_args_2);
						state.update();
					}
					return true;
				}
			} else {
				sender.sendMessage(ChatColor.RED+lang.find_a_comp); 
				return false;
			}
		} else {
			sender.sendMessage(lang.console); 
			return false;
		}
		// Reached when a player at a terminal gives an unknown subcommand.
		return false;
	}
	/**
	 * Reports true if checking the path throws, so callers treat an unreadable path as present.
	 */
	boolean exists(String file) {
		try{
			File fo = new File(file);
			if(fo.exists()) {
				return true;
			} else {
				return false;
			}
		} catch(Exception e) {
			return true;
		}
	}
	/**
	 * Replaces the file's contents with data; any failure is only logged.
	 */
	void write(String fFileName,String data) {
		try {
			FileWriter fstream = new FileWriter(fFileName);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(data);
			out.close();
		} catch (Exception e) {
			log.info("Fail at write!");
		}
	}
	/**
	 * Returns the file decoded as UTF-8, with the platform line separator after every line, or the
	 * text "FAIL" if opening or reading fails.
	 */
	String read(String fFileName) {
		try {
			StringBuilder text = new StringBuilder();
		    String NL = System.getProperty("line.separator");
		    Scanner scanner = new Scanner(new FileInputStream(fFileName), "UTF-8");
		    try {
		      while (scanner.hasNextLine()){
		        text.append(scanner.nextLine() + NL);
		      }
		    }
		    finally{
		      scanner.close();
		    }
		    return text+"";
		} catch (Exception e) {
			log.info("Fail at read!");
		}
		return "FAIL";
	}
	public void showHelp(CommandSender sender) {
		sender.sendMessage(ChatColor.GREEN+"[KutisComps] Help:");
		for(int x = 0; x<help.length;x++) {
			sender.sendMessage(ChatColor.GOLD+help[x]);
		}
	}
}
