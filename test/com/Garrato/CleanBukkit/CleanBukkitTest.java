/* The plug-in's jobs, as the stand-in server loads and runs it from console lines; serves both parts. */
package com.Garrato.CleanBukkit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CleanBukkitTest {

	/**
	 * The section-sign colour codes are what the plug-in sends, while the config file holds
	 * ampersand codes: "&aEdited" in the file is expected back as "§aEdited".
	 */
	static final String PREFIX = "§7[§cCleanBukkit§7] ";
	static final String USAGE = "/cleanbukkit [reload]";

	@TempDir
	File dir;
	Server server;
	Path config;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final PrintStream stdout = System.out;
	/**
	 * Prints each log record's message at publish time, so log output lands in the captured buffer
	 * next to sent messages.
	 */
	final Handler log = new Handler() {
		public void publish(LogRecord record) {
			System.out.println(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@BeforeEach
	void start() throws Exception {
		// The stream encodes UTF-8, which is why the buffer is read back as UTF-8 and the §
		// characters survive.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		Main.log.addHandler(log);
		server = new Server(new File(dir, "plugins"));
		// load puts the data folder at plugins/NAME from plugin.yml, so this path holds only while
		// that name is CleanBukkit.
		config = new File(dir, "plugins/CleanBukkit/config.yml").toPath();
	}

	@AfterEach
	void end() {
		// Calls onDisable on every loaded plug-in, and does nothing in a test that never loaded
		// one.
		server.stop();
		Main.log.removeHandler(log);
		System.setOut(stdout);
	}

	String[] run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		// Splitting on any line break gives one entry per printed line, and trailing empty entries
		// are dropped, so two replies give a two-element array.
		return out.toString("UTF-8").split("\\R");
	}

	String read() throws Exception {
		return new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
	}

	@Test
	void enableWritesConfigAndDisableLogs() throws Exception {
		server.load(getClass().getClassLoader());
		for (String key : new String[] { "Set memory cleanup time (seconds): 300", "Prefix:", "CommandHelp:", "NoPermission:", "AllowCommand:", "ReloadCommand:" }) {
			assertTrue(read().contains(key), key);
		}
		server.stop();
		// Once the plug-in is stopped, scheduling on Main.timer must throw IllegalStateException,
		// so disabling has to leave that timer unusable.
		assertThrows(IllegalStateException.class, () -> Main.timer.schedule(new Main.WorkTask(), 0));
		// (?s) lets the dots cross line breaks, so the Enable, version, working and Disable lines
		// need only appear in this order.
		assertTrue(out.toString("UTF-8").matches("(?s).*Enable\\R   Version 1\\.0\\R.*Memory Clean 300 seconds working\\.\\R.*Disable\\R   Version 1\\.0\\R.*"));
	}

	@Test
	void cleanupRunsEveryConfiguredSeconds() throws Exception {
		// The folder does not exist before load, and the file must be written before load so that
		// its value of 1 overrides the default of 300.
		config.toFile().getParentFile().mkdirs();
		Files.write(config, "Set memory cleanup time (seconds): 1\n".getBytes(StandardCharsets.UTF_8));
		server.load(getClass().getClassLoader());
		// Polls for up to 100 × 100 ms, about 10 seconds, for the first cleanup notice.
		for (int i = 0; i < 100 && !out.toString("UTF-8").contains("[Notice]"); i++) {
			Thread.sleep(100);
		}
		assertTrue(out.toString("UTF-8").matches("(?s).*Memory Clean 1 seconds.*\\[Notice\\] Before Using Memory Cleanup : \\d+MB , After using memory Cleanup : \\d+MB\\R.*"));
	}

	@Test
	void joiningPlayerGetsMemoryNotice() throws Exception {
		server.load(getClass().getClassLoader());
		String[] sent = run("join Steve");
		// The join event reaches the plug-in's listener, which must send Steve exactly one line.
		assertTrue(sent.length == 1 && sent[0].matches("\\[Steve\\] .* , After using memory Cleanup : \\d+MB"), sent[0]);
	}

	@Test
	void commandRepliesByPermission() throws Exception {
		server.load(getClass().getClassLoader());
		// A line with no slash is run by the console, and the trailing usage line shows the
		// executor returned false, because Command.execute then adds the usage.
		assertArrayEquals(new String[] { "[CONSOLE] " + PREFIX + "§cNot available on the console!", "[CONSOLE] " + USAGE }, run("cleanbukkit"));
		// "Steve /cleanbukkit" is dispatched as Steve running "cleanbukkit".
		assertArrayEquals(new String[] { "[Steve] " + PREFIX + "§cYou don't have permission!", "[Steve] " + USAGE }, run("Steve /cleanbukkit"));
		assertArrayEquals(new String[] { "[Steve] " + PREFIX + "§a/cleanbukkit reload", "[Steve] " + USAGE }, run("perm Steve cleanbukkit.command", "Steve /cleanbukkit"));
		// An unknown argument gets only the usage line.
		assertArrayEquals(new String[] { "[Steve] " + USAGE }, run("Steve /cleanbukkit other"));
	}

	@Test
	void reloadNeedsPermissionAndRereadsTheFile() throws Exception {
		server.load(getClass().getClassLoader());
		// cleanbukkit.command alone is not enough to reload.
		assertArrayEquals(new String[] { "[Steve] " + PREFIX + "§cYou don't have permission!", "[Steve] " + USAGE }, run("perm Steve cleanbukkit.command", "Steve /cleanbukkit reload"));
		Files.write(config, read().replace("&a/cleanbukkit reload", "&aEdited").replace("Set memory cleanup time (seconds): 300", "").getBytes(StandardCharsets.UTF_8));
		// The permission is stored in lower case and checked in lower case, so
		// "cleanbukkit.Reload" matches, and the single line means the executor returned true.
		assertArrayEquals(new String[] { "[Steve] " + PREFIX + "§aSuccessfully reloaded Config!" }, run("perm Steve cleanbukkit.Reload", "Steve /cleanbukkit reload"));
		// The reload must write the removed cleanup-time key back with its default.
		assertTrue(read().contains("Set memory cleanup time (seconds): 300"));
		assertEquals("[Steve] " + PREFIX + "§aEdited", run("Steve /cleanbukkit")[0]);
	}
}
