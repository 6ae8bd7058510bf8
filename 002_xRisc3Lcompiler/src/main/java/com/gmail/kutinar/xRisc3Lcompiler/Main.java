/*
 * Assembles a small text assembly language into lines of binary machine code. main reads the whole
 * source and strips tabs, spaces, commas and "0x". It then splits the text per line and encodes
 * each mnemonic as a 3-bit opcode plus 3-bit and 8-bit fields, using hex2bin and fillwith0. The
 * output goes to the source path with ".x3hex" appended.
 */
package com.gmail.kutinar.xRisc3Lcompiler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigInteger;

public class Main {
	public static void main(String[] args) {
		if(args.length < 1) {
			System.err.println("usage: xrisc3Lcompiler <source path>");
			System.exit(1);
		}
		BufferedReader br;
        try {
			br = new BufferedReader(new FileReader(args[0]));
	        String file = "";
	        String l = "";
	        while((l = br.readLine()) != null) {
	            file = file+l+"\n";
	        }
	        br.close();
	        // Stripping separators first puts the operands as single hex digits right after the
	        // mnemonic, so "MVLR 2, 0x1F" becomes "MVLR21F".
	        file = file.replace("\t", "");
	        file = file.replace(" ", "");
	        file = file.replace(",", "");
	        file = file.replace("0x", "");
	        int lines = 0;
	        for(char c: file.toCharArray()) {
	            if(c == '\n') {
	                lines++;
	            }
	        }
	        // Every line read gets a trailing "\n", so the extra last slot always stays "" and is
	        // treated as a blank line.
	        String[] instructions = new String[lines+1];
	        String res[] = new String[lines+1];
	        for(int c = 0; c < instructions.length; c++) {
	            instructions[c] = "";
	        }
	        lines = 0;
	        for(char c: file.toCharArray()) {
	            if(c == '\n') {
	                lines++;
	            } else {
	                instructions[lines] += c;
	            }
	        }
	        int i = 0;
	        for(String s: instructions) {
	            if(s.startsWith("NOP")) {
	                res[i] = "000 000 00000000";
	            } else if(s.startsWith("MVLR")) {
	                s = s.replace("MVLR", "");
	                // Tracing "21F": register 2 gives "010", and 1 and F give "0001" and "1111",
	                // producing "001 010 00011111".
	                res[i] = "001 "+fillwith0(hex2bin(s.charAt(0)+""), 3)+" "+fillwith0(hex2bin(s.charAt(1)+""), 4)+fillwith0(hex2bin(s.charAt(2)+""), 4);
	            } else if(s.startsWith("MVRW")) {
	                s = s.replace("MVRW", "");
	                res[i] = "010 "+fillwith0(hex2bin(s.charAt(0)+""), 3)+" "+"00000000";
	            } else if(s.startsWith("MVWR")) {
	                s = s.replace("MVWR", "");
	                res[i] = "011 "+fillwith0(hex2bin(s.charAt(0)+""), 3)+" "+"00000000";
	            } else if(s.startsWith("WPRT")) {
	                res[i] = "100 000 00000000";
	            } else if(s.startsWith("ALUO")) {
	                s = s.replace("ALUO", "");
	                res[i] = "101 000 "+fillwith0(hex2bin(s.charAt(0)+""), 4)+fillwith0(hex2bin(s.charAt(1)+""), 4);
	            } else if(s.startsWith("JUMP")) {
	                s = s.replace("JUMP", "");
	                res[i] = "110 000 "+fillwith0(hex2bin(s.charAt(0)+""), 4)+fillwith0(hex2bin(s.charAt(1)+""), 4);
	            } else if(s.startsWith("JIWZ")) {
	                s = s.replace("JIWZ", "");
	                res[i] = "111 000 "+fillwith0(hex2bin(s.charAt(0)+""), 4)+fillwith0(hex2bin(s.charAt(1)+""), 4);
	            } else if(s.startsWith(";") || "".equals(s)) {
	            	// comments and blank lines produce no output
	            } else {
	            	// i advances on every source line, including comments and blanks, so i+1 is
	            	// the 1-based line number.
	            	System.err.println("Unknown instruction at line "+(i+1));
			        System.exit(1);
	            }
	            i++;
	        }
	        FileWriter fw = new FileWriter(args[0]+".x3hex");
	        for(String s: res) {
	            // Comment and blank lines leave their slot null, so they produce no output line.
	            if(s != null) {
	                fw.write(s+"\n");
	            }
	        }
	        fw.close();
        } catch (Exception e) {
        	System.err.println("Failed to open input file.");
	        System.exit(1);
		}
	}
	
	public static String hex2bin(String hex) {
		// Parses base 16 and prints base 2 without leading zeros, so "5" gives "101". A non-hex
		// character throws NumberFormatException.
		BigInteger bi = new BigInteger(hex, 16);
		return bi.toString(2);
	}
	
	public static String fillwith0(String in, int length) {
	    String s = in;
	    // Pads on the left only, and input already at or over length comes back unchanged.
	    while(s.length() < length) {
	        s = "0"+s;
	    }
	    return s;
	}
}
