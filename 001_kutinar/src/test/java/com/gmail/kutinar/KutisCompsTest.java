/*
 * Tests drive the kcomp plug-in end to end through StandInServer, which plays scripted lines of
 * the form "sender command args". Each test starts from an empty plugins folder. The test then
 * passes one or more sessions to run, which returns everything players and the console were shown,
 * and checks that output for substrings. Sessions usually begin with ALICE_LOGGED_IN, so that
 * alice is an op who is registered and logged in at the terminal.
 */
package com.gmail.kutinar;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Feeds typed lines to the stand-in server, which loads the plug-in from plugin.yml. */
class KutisCompsTest {
	/**
	 * StandInServer prints each sign update as this prefix followed by all four sign lines joined
	 * by " | ". A sign assertion therefore matches the whole sign. Lines that an update does not
	 * set keep their earlier text.
	 */
	static final String TERMINAL = "[sign 0,65,0] ";
	/**
	 * Players start on the terminal's wool at 0.5,64,0.5, so these logins need no teleport. Opping
	 * alice first gives her every permission.
	 */
	static final String[] ALICE_LOGGED_IN = {"console op alice", "alice kcomp reg pw", "alice kcomp login pw"};

	/**
	 * Deletes the plugins tree so that no config, user or vfs file leaks between tests. Reverse
	 * order puts each child path before its parent, and File.delete only removes empty
	 * directories.
	 */
	@BeforeEach
	void startClean() throws Exception {
		if (Files.exists(Paths.get("plugins"))) {
			try (Stream<Path> files = Files.walk(Paths.get("plugins"))) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	/**
	 * Each call makes a new server and plug-in, so ops, players and logins reset, but files under
	 * plugins persist between calls within one test. With an empty before, the session starts with
	 * a blank line, which the server skips because it has fewer than two words.
	 */
	static String run(String[] before, String... lines) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String session = String.join("\n", before) + "\n" + String.join("\n", lines);
		// The test class loader is used so that plugin.yml and the plug-in class are found on the
		// test classpath.
		new StandInServer(new PrintStream(bytes, true, "UTF-8")).run(KutisCompsTest.class.getClassLoader(), new BufferedReader(new StringReader(session)));
		return bytes.toString("UTF-8");
	}

	/**
	 * Only containment is checked, so separate expected strings may appear in any order. A string
	 * holding "\n" checks that those lines are adjacent.
	 */
	static void assertShows(String out, String... expected) {
		for (String e : expected) {
			assertTrue(out.contains(e), "expected \"" + e + "\" in:\n" + out);
		}
	}

	@Test
	void enableMakesTheTreeAndReadsLangBack() throws Exception {
		// A session with no commands only enables and disables the plug-in, which writes the
		// default tree and config.
		run(new String[0]);
		assertTrue(new File("plugins/kcomp/user").isDirectory() && new File("plugins/kcomp/vfs").isDirectory());
		assertShows(new String(Files.readAllBytes(Paths.get("plugins/kcomp/config.yml")), StandardCharsets.UTF_8), "maxquota: 10");
		Path lang = Paths.get("plugins/kcomp/lang.yml");
		// lang.yml is edited between sessions, so the second run's enable must read the changed
		// text back for "alice kcomp" with no arguments to show it.
		Files.write(lang, new String(Files.readAllBytes(lang), StandardCharsets.UTF_8).replace("Too few arguments.", "More, please.").getBytes(StandardCharsets.UTF_8));
		assertShows(run(new String[0], "alice kcomp"), "[to alice] More, please.");
	}

	@Test
	void generalCommands() throws Exception {
		assertShows(run(ALICE_LOGGED_IN, "bob kcomp", "console kcomp help", "bob kcomp ?", "bob kcomp wholog", "alice kcomp bogus"),
				"[to bob] Too few arguments.", "[to CONSOLE] help - shows help", "[to bob] apps - shows list of built-in apps",
				"[to bob] Currently logged in: \nalice", "[to alice] Error, command bogus cannot be executed.");
	}

	@Test
	void setquotaForAllAndForOne() throws Exception {
		// bob registers after the one-argument setquota and still gets 5, so that form reaches
		// later registrations too. The two-argument form changes only alice, to 4.
		assertShows(run(ALICE_LOGGED_IN, "console kcomp setquota 5", "alice kcomp quota", "alice kcomp setquota alice 4", "alice kcomp quota",
				"bob kcomp reg pw", "bob kcomp quota"),
				"[to alice] You are using: [0/5] = 0%", "[to alice] You are using: [0/4] = 0%", "[to bob] You are using: [0/5] = 0%");
	}

	@Test
	void setquotaRefusesBadArguments() throws Exception {
		String out = run(ALICE_LOGGED_IN, "console kcomp setquota x", "console kcomp setquota alice x", "console kcomp setquota bob 3",
				"console kcomp setquota a b c", "bob kcomp setquota 3", "alice kcomp quota");
		// The first string requires the next command's "Executing" line right after a refused
		// number. The final [0/10] shows that none of the refused calls changed alice's default
		// quota.
		assertShows(out, "[to CONSOLE] Wrong number format.\n[to CONSOLE] Executing: setquota\n[to CONSOLE] Wrong number format.",
				"[to CONSOLE] User isn't registered", "[to CONSOLE] Wrong arguments.", "[to bob] You don't have a permission for this!",
				"[to alice] You are using: [0/10]");
	}

	@Test
	void terminalRegisterLoginListAndLogout() throws Exception {
		String out = run(ALICE_LOGGED_IN, "alice kcomp app write f hi", "alice kcomp quota", "alice kcomp apps", "alice kcomp dir", "alice kcomp dir 1",
				"alice kcomp logout", "bob kcomp wholog");
		// One written file uses 1 of 10, shown as 10%. Page 1 of dir is empty because the only
		// file sits on page 0.
		assertShows(out, TERMINAL + " | Successfully | registered. | ", TERMINAL + "Logged in. |  |  | Ready.",
				"[to alice] You are using: [1/10] = 10%", TERMINAL + "Applist |  | sent. | ", "[to alice] send [user] [filename] - send a file to your friend!",
				TERMINAL + "Files [0]: | f | --- | ---", TERMINAL + "Files [1]: | --- | --- | ---", TERMINAL + "Logged off. |  |  | Ready.");
		// Checking the end of the output proves that wholog prints no names after alice logs off.
		assertTrue(out.endsWith("[to bob] Currently logged in: \n"), out);
	}

	@Test
	void terminalRefusals() throws Exception {
		// The teleport to 5,64,5 takes alice off the terminal, so her login is refused. Returning
		// her to 0.5,64,0.5 makes the next login reach the sign, which reports "Already logged
		// in".
		assertShows(run(ALICE_LOGGED_IN, "console kcomp login pw", "console tp alice 5 64 5", "alice kcomp login pw", "console tp alice 0.5 64 0.5",
				"alice kcomp login pw", "alice kcomp reg pw", "alice kcomp reg", "alice kcomp login", "alice kcomp login nope", "bob kcomp login pw"),
				"[to CONSOLE] Bad joke, console.", "[to alice] I think you should find a terminal first.", TERMINAL + "Already | logged in. |  | Ready.",
				TERMINAL + "Register: |  | Already | registered.", TERMINAL + "Register: |  | Incorrect | arguments.", TERMINAL + "Login: |  | Incorrect | arguments.",
				TERMINAL + "Login: |  | Login | incorrect.", TERMINAL + "Login: |  | User not | found");
	}

	@Test
	void appsRunWhenLoggedIn() throws Exception {
		String out = run(ALICE_LOGGED_IN, "bob kcomp app test", "alice kcomp app test", "alice kcomp app who",
				"alice kcomp app error", "alice kcomp app write note hello there", "alice kcomp app read note", "bob kcomp reg pw", "alice kcomp app send bob note",
				"alice kcomp app delete note", "alice kcomp app read note", "alice kcomp app nope", "alice kcomp app");
		assertShows(out, TERMINAL + "Error: |  | Not logged | in.", TERMINAL + "Yay. | it | works | :)", TERMINAL + "Your name is: | alice |  | ",
				TERMINAL + " | ERROR! |  | ", TERMINAL + "VFS:Write |  | Success. | [1/10]", "[to alice]  hello there", TERMINAL + "VFS:Read |  | Success. | ",
				TERMINAL + "VFS:Send |  | Success. | ", "[to bob] alice has sent you a file note", TERMINAL + "VFS:Delete |  | Success. | ",
				"[to alice] Error", TERMINAL + "App | not | found | :(", TERMINAL + "Apps: |  | Incorrect | arguments.");
		// After the send and the delete, only the recipient's copy remains on disk, stored as
		// note.bob.vfs.
		assertTrue(new File("plugins/kcomp/vfs/note.bob.vfs").exists() && !new File("plugins/kcomp/vfs/note.alice.vfs").exists());
	}

	@Test
	void sendCountsTheRecipientsFiles() throws Exception {
		// The second send of a is refused as already present. With bob's quota cut to 1 and a
		// already his, b hits the quota. A send without a filename gets wrong args.
		assertShows(run(ALICE_LOGGED_IN, "alice kcomp app write a x", "alice kcomp app write b y", "bob kcomp reg pw", "alice kcomp app send bob a", "alice kcomp app send bob a",
				"console kcomp setquota bob 1", "alice kcomp app send bob b", "alice kcomp app send bob"),
				TERMINAL + "VFS:Send |  | Already | exists.", TERMINAL + "VFS:Send |  | Quota | matched.", TERMINAL + "VFS:Send |  | Wrong args. | ");
	}
}
