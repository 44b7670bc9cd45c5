/*
 * Runs the library's match flow under Robolectric and records every callback as a string in
 * outcomes, so each test can compare the exact sequence it received. setUp initialises the SDK
 * before each test. The match tests then drive the main looper through idleMainLooper until an
 * outcome arrives or time runs out. The request test calls three request classes directly and
 * checks their outcomes without idling at all. writeTone supplies a real one second WAVE file for
 * the flow to read.
 */
package com.elmetra.giaailibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

import app.exam.match.api.ApiClient;
import app.exam.match.api.ExamStartRequest;
import app.exam.match.api.MatchCallback;
import app.exam.match.api.MatchRequest;
import app.exam.match.api.MidCallback;
import app.exam.match.api.MidRequest;
import app.exam.match.api.ReadyCallback;
import app.exam.match.JsonWrapper;

import cz.msebera.android.httpclient.params.HttpProtocolParams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiaAISDKTest {
	/**
	 * Failure message the tests expect, with code 0, from both the full match flow and the three
	 * request classes when they decline.
	 */
	private static final String REFUSED = "包名发生变化";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Context context;
	/** Every handler or callback outcome, as "code:message" or "success:...". */
	private final List<String> outcomes = new ArrayList<>();

	/**
	 * Appends one entry per callback, so the list order is the order in which results were
	 * delivered.
	 */
	private final MatchResultHandler handler = new MatchResultHandler() {
		@Override
		public void onSuccess(MatchResult result) {
			outcomes.add("success:" + result);
		}

		@Override
		public void onFailure(int code, String error) {
			outcomes.add(code + ":" + error);
		}
	};

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Run before every test, so ApiClient holds the Robolectric application's package name and
		// a user agent built from its package info.
		GiaAISDK.init(context);
	}

	@Test
	public void initRecordsPackageAndUserAgent() throws Exception {
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

		assertEquals(context.getPackageName(), ApiClient.getPackageName());
		// Expected user agent: the fixed prefix, then versionName and versionCode joined by an
		// underscore, then the platform release and device model, each separated by slashes.
		assertEquals("MusicalBear/" + info.versionName + "_" + info.versionCode + "/Android/" + Build.VERSION.RELEASE + "/" + Build.MODEL,
				HttpProtocolParams.getUserAgent(ApiClient.getClient().getHttpClient().getParams()));
	}

	@Test
	public void matchWritesMidThenStopsAtLicenceCheck() throws Exception {
		File wav = writeTone(folder.newFile("take.wav"));

		// Passes the host's own package name and a 1.0 second duration that matches the tone
		// written above.
		GiaAISDK.startMatch(wav.getPath(), context.getPackageName(), 7, 1.0, handler);
		idleMainLooper(10000);

		// The MIDI file is expected beside the wav, with the same base name and a .mid extension.
		assertTrue(new File(folder.getRoot(), "take.mid").exists());
		// Even with the host's own package name, the flow must end in exactly one failure, code 0
		// with REFUSED, and no success.
		assertEquals(List.of("0:" + REFUSED), outcomes);
	}

	@Test
	public void missingWavGivesNoOutcomeAndNoMid() throws Exception {
		File wav = new File(folder.getRoot(), "missing.wav");

		GiaAISDK.startMatch(wav.getPath(), context.getPackageName(), 7, 1.0, handler);
		// No outcome ever arrives here, so this waits the whole second before the assertions run.
		idleMainLooper(1000);

		assertTrue(outcomes.isEmpty());
		assertFalse(new File(folder.getRoot(), "missing.mid").exists());
	}

	@Test
	public void requestsRefuseForeignBundleIdLocally() throws Exception {
		String other = "com.other.app";
		File mid = folder.newFile("take.mid");

		// Each request gets a bundle id that differs from the host package.
		new ExamStartRequest(1, other, 7, mid.getPath(), 1.0).start(new ReadyCallback() {
			@Override
			public void onReady(long timeStamp, String midPath, int examUid, String bundleId, double wavTime, double midiTime, int mid) {
				outcomes.add("ready");
			}

			@Override
			public void onFailure(int code, String error) {
				outcomes.add(code + ":" + error);
			}
		});
		new MidRequest(mid, 1L, 1.0, 1.0, 1, other, 7).upload(new MidCallback() {
			@Override
			public void onSuccess(JsonWrapper json, int examUid, long timeStamp, int mid, int practiceTime, String bundleId) {
				outcomes.add("uploaded");
			}

			@Override
			public void onFailure(int code, String error) {
				outcomes.add(code + ":" + error);
			}
		});
		new MatchRequest(1, 1L, 7, 1, "10000000000", other).submit(new MatchCallback() {
			@Override
			public void onSuccess(MatchResult result) {
				outcomes.add("matched");
			}

			@Override
			public void onFailure(int code, String error) {
				outcomes.add(code + ":" + error);
			}
		});

		// Asserted without idling the looper, so each refusal must be delivered synchronously
		// inside start, upload and submit, in call order.
		assertEquals(List.of("0:" + REFUSED, "0:" + REFUSED, "0:" + REFUSED), outcomes);
	}

	/** Runs the main looper, as the app's main thread would, until an outcome arrives or time is up. */
	private void idleMainLooper(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Stops as soon as the first outcome is recorded, so any callback that comes later is not
		// waited for.
		while (outcomes.isEmpty() && System.currentTimeMillis() < end) {
			// Idling runs tasks queued on Robolectric's main looper, and the sleep gives
			// background work time to post its results.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** A one second 440 Hz tone, 16-bit mono PCM at 8 kHz. */
	private static File writeTone(File file) throws Exception {
		int rate = 8000;
		// Two bytes per sample for rate samples, so 8000 frames make exactly one second.
		byte[] pcm = new byte[rate * 2];
		for (int i = 0; i < rate; i++) {
			// Amplitude 8000 stays well inside the signed 16-bit range.
			short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
			// Low byte first, matching the little-endian format declared below.
			pcm[2 * i] = (byte) sample;
			pcm[2 * i + 1] = (byte) (sample >> 8);
		}
		AudioFormat format = new AudioFormat(rate, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, rate), AudioFileFormat.Type.WAVE, file);
		return file;
	}
}
