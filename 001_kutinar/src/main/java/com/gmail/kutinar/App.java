/*
 * Declares an empty App class with no fields or methods.
 */
package com.gmail.kutinar;

public class App {
	
}
