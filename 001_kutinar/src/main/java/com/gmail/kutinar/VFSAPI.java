package com.gmail.kutinar;

import java.io.File;
import java.io.IOException;

import org.bukkit.command.CommandSender;

public class VFSAPI extends ClassLoader {
	KutisComps head = new KutisComps();
	String vfspath = head.path + "/vfs";

    /**
     * index is a page number: with index 2 and amount 5, listing slots 10 to 14 fill out[0] to
     * out[4].
     */
    public String[] vfsList(CommandSender sender, int index, int amount)  {
    	String[] list = vfsgetFiles(sender.getName());
    	String[] out = new String[amount];
    	try {
    	for (int i=0; i < amount; i++) {
            try {
            	// A null slot, a slot past the end or a name without a dot throws and shows as
            	// ---; "notes.Steve.vfs" gives "notes".
            	char[] c = list[index*amount+i].toCharArray();
            	String p = "";
            	for (int n=0; c[n] != ".".toCharArray()[0]; n++) {
            		p = p + c[n];
            	}
            	out[i] = p;
            	} catch(Exception e) { out[i]="---"; }
        }
        return out;
    	} catch(Exception e) { return new String[amount]; }
    }
    private boolean inVfs(String p) {
    	try {
    		// Canonical paths resolve .. and links; the trailing separator stops a sibling such as
    		// vfs2 from matching.
    		String base = new File(vfspath).getCanonicalPath() + File.separator;
    		return new File(p).getCanonicalPath().startsWith(base);
    	} catch (IOException e) {
    		return false;
    	}
    }
    public boolean vfsExists(CommandSender sender, String file) {
    	if(inVfs(vfspath + "/" + file + "." + sender.getName() + ".vfs") && head.exists(vfspath + "/" + file + "." + sender.getName() + ".vfs") == true)
    	{
    		return true;
    	} else {
    		return false;
    	}
    }
    public String[] vfsgetFiles(String sender) {
    	File folder = new File(vfspath);
        File[] listOfFiles = folder.listFiles();
        // Kept as long as the folder listing, with null for directories and other players' files,
        // which vfsList shows as ---.
        String[] outfiles = new String[listOfFiles.length];
    	for (int i = 0; i < listOfFiles.length; i++) {
    	      if (listOfFiles[i].isFile()) {
    	        String files = listOfFiles[i].getName();
    	        if (files.endsWith("." + sender + ".vfs")) {
    	        	outfiles[i] = listOfFiles[i].getName();
    	        }
    	      }
    	}
    	return outfiles;
	}
    public boolean vfsExists(String sender, String file) {
    	if(inVfs(vfspath + "/" + file + "." + sender + ".vfs") && head.exists(vfspath + "/" + file + "." + sender + ".vfs") == true)
    	{
    		return true;
    	} else {
    		return false;
    	}
    }
    /**
     * Returns the text Error, not null, when the file is outside the folder or missing.
     */
    public String vfsReadFile(CommandSender sender, String file) {
    	if(inVfs(vfspath + "/" + file + "." + sender.getName() + ".vfs") && head.exists(vfspath + "/" + file + "." + sender.getName() + ".vfs") == true)
    	{
    		return head.read(vfspath + "/" + file + "." + sender.getName() + ".vfs");
    	} else {
    		return "Error";
    	}
    }
    public void vfsCreateFile(CommandSender sender, String file, String con) {
    	// Over quota, outside the folder or already present, nothing is written, so existing files
    	// are never overwritten.
    	if(head.getQuota(sender)<head.maxvfs)
    	{
    		if(inVfs(vfspath + "/" + file + "." + sender.getName() + ".vfs") && head.exists(vfspath + "/" + file + "." + sender.getName() + ".vfs") == false)
    		{
    			head.write(vfspath + "/" + file + "." + sender.getName() + ".vfs", con);
    		}
    	}
    }
    public void vfsCreateFile(String sender, String file, String con) {
    	if(head.getQuota(sender)<head.maxvfs)
    	{
    		if(inVfs(vfspath + "/" + file + "." + sender + ".vfs") && head.exists(vfspath + "/" + file + "." + sender + ".vfs") == false)
    		{
    			head.write(vfspath + "/" + file + "." + sender + ".vfs", con);
    		}
    	}
    }
    public boolean vfsDelFile(CommandSender sender, String file) {
    	try{
    	if(!inVfs(vfspath + "/" + file + "." + sender.getName() + ".vfs")) {
    		return false;
    	}
    	// Existence is not checked first; File.delete returns false for a missing file.
    	File f = new File(vfspath + "/" + file + "." + sender.getName() + ".vfs");
    	return f.delete();
    	} catch(Exception e) {
    		return false;
    	}
    }	
}
