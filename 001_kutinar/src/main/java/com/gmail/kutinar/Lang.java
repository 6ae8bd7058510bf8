/*
 * Holds the default English texts for chat replies and sign lines, which maketree either saves to
 * lang.yml or replaces with that file's values. Sign messages come in _1/_2 pairs because each
 * half fills its own sign line.
 */
package com.gmail.kutinar;

public class Lang extends ClassLoader{
	String executing = "Executing: ";
	String command_not_executable_1 = "Error, command ";
	String command_not_executable_2 = " cannot be executed.";
	String too_few_args = "Too few arguments.";
	String currently_logged_in = "Currently logged in: ";
	String using = "You are using: ";
	String find_a_comp = "I think you should find a terminal first.";
	String console = "Bad joke, console.";
	String ready = "Ready.";
	String login = "Login:";
	String apps = "Apps:";
	String register = "Register:";
	String logged_off = "Logged off.";
	String applist_sent_1 = "Applist";
	String applist_sent_2 = "sent.";
	String files = "Files";
	String error = "Error:";
	String incorrect_args_1 = "Incorrect";
	String incorrect_args_2 = "arguments.";
	String not_logged_in_1 = "Not logged";
	String not_logged_in_2 = "in.";
	String already_registered_1 = "Already";
	String already_registered_2 = "registered.";
	String successfully_registered_1 = "Successfully";
	String successfully_registered_2 = "registered.";
	String logged_in = "Logged in.";
	/**
	 * Used when a logged-in player logs in again, but maketree neither saves nor loads this pair,
	 * so it keeps these defaults.
	 */
	String already_logged_in_1 = "Already";
	String already_logged_in_2 = "logged in.";
	String login_incorrect_1 = "Login";
	String login_incorrect_2 = "incorrect.";
	String user_not_found_1 = "User not";
	String user_not_found_2 = "found";
}
