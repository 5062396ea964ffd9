/*
 * Runs a Python server process from the stubs folder, one at a time, fed with a JSON file. Tests
 * read the data, change it and pass it to start, which writes it to a temporary file for the
 * server. waitFor then advances Robolectric's paused main looper while polling a condition.
 */
package com.selrotia.war3video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server (stubs/server.py) on port 80 with a copy of stubs/data.json, and waits on the main looper. */
public class StubServer {

	/**
	 * The folder comes from the stubs.dir property; otherwise a relative path is resolved against
	 * the working directory.
	 */
	static final File STUBS = new File(System.getProperty("stubs.dir", "stubs"));
	private static Process process;

	/** The stand-in data, to be edited and handed to start. */
	public static JSONObject data() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(STUBS, "data.json").toPath()), StandardCharsets.UTF_8));
	}

	public static void start() throws Exception {
		start(data());
	}

	public static void start(JSONObject data) throws Exception {
		// Any earlier process is stopped first, so only one server runs and a restart with new
		// data is allowed.
		stop();
		// The served files folder is passed as an absolute path, so the server does not depend on
		// its own working directory.
		data.put("files", new File(STUBS, "files").getAbsolutePath());
		File file = File.createTempFile("stub-data", ".json");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		file.deleteOnExit();
		process = new ProcessBuilder("python3", new File(STUBS, "server.py").getPath(), file.getPath())
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// The hook kills the process if the JVM exits without stop being called.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// This blocks until the server prints its first line; readLine gives null if the process
		// dies first, which also throws.
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (!"stub server ready".equals(line)) {
			throw new IllegalStateException("stub server did not start");
		}
	}

	public static void stop() throws Exception {
		if (process != null) {
			process.destroy();
			process.waitFor();
			process = null;
		}
	}

	/** Runs the main looper, its clock forward, until the condition holds (1000 rounds at most). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each round sleeps 20 ms of real time so background threads can deliver, then runs 100 ms
		// of looper time; the 1000-round cap is about 20 s real and 100 s looper time.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == 1000) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
