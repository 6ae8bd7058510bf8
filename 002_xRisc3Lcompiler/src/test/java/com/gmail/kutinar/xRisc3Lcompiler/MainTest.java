/*
 * Tests the xRisc3L assembler Main by writing source into a temporary directory. Successful
 * assembly runs main in-process and compares the .x3hex lines. Failures run Main in a child JVM,
 * because it exits, and compare the exit code and stderr.
 */
package com.gmail.kutinar.xRisc3Lcompiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	@TempDir
	Path dir;

	/**
	 * Every source is named prog.asm, so the output to check is always prog.asm.x3hex beside it.
	 */
	Path source(String text) throws Exception {
		Path src = dir.resolve("prog.asm");
		Files.write(src, text.getBytes(StandardCharsets.UTF_8));
		return src;
	}

	/** Runs Main in a child JVM, as it calls System.exit; gives the exit code and what it printed to stderr. */
	static String runChild(String... args) throws Exception {
		// Uses the running JVM's java binary and classpath so that the child finds Main.
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"), Main.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).start();
		// The "\A" delimiter makes the whole stream one token. Stderr is read before waitFor.
		String err = new Scanner(process.getErrorStream(), "UTF-8").useDelimiter("\\A").next();
		return process.waitFor() + " " + err.trim();
	}

	@Test
	void assemblesEachInstructionInOrder() throws Exception {
		// The comment line and the blank line produce nothing, so eight instructions give eight
		// lines. For example, MVLR 2, 0x3F becomes opcode 001, register 2 as 010 and 0x3F as
		// 00111111.
		Path src = source("; a program\nNOP\nMVLR 2, 0x3F\n\nMVRW 3\nMVWR 1\nWPRT\nALUO 0x0A\nJUMP 0x10\nJIWZ 0x05\n");
		Main.main(new String[]{src.toString()});
		assertEquals(Arrays.asList("000 000 00000000", "001 010 00111111", "010 011 00000000", "011 001 00000000",
				"100 000 00000000", "101 000 00001010", "110 000 00010000", "111 000 00000101"),
				Files.readAllLines(dir.resolve("prog.asm.x3hex")));
	}

	@Test
	void failsWithoutArgumentUnknownInstructionOrFile() throws Exception {
		assertEquals("1 usage: xrisc3Lcompiler <source path>", runChild());
		assertEquals("1 Unknown instruction at line 3", runChild(source("NOP\n; fine\nFOO 1\n").toString()));
		assertTrue(Files.notExists(dir.resolve("prog.asm.x3hex")));
		assertEquals("1 Failed to open input file.", runChild(dir.resolve("missing.asm").toString()));
	}
}
