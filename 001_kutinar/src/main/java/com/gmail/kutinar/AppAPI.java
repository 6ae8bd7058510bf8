/*
 * Holds a KutisComps instance and a static input method that returns an empty string.
 */
package com.gmail.kutinar;

public class AppAPI {
	
	KutisComps head = new KutisComps();
	
	public AppAPI() {
		
	}
	
	public static String input() {
		return "";
	}
}
