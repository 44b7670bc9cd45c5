/*
 * Drives one match over a wav chosen on the command line and prints either the result or the
 * failure. The wav's duration is measured and passed to startMatch. The main looper is then polled
 * for up to ten seconds, and a message is printed if no callback fires.
 */
package com.elmetra.giaailibrary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example host app: Robolectric runs it in place of the app that embeds the library.
 * mvn -B test -Dtest=MatchExample -Dwav=/path/to/take.wav
 */
@RunWith(RobolectricTestRunner.class)
public class MatchExample {
	/**
	 * Volatile so the polling loop sees a write made by a callback on whichever thread it runs.
	 */
	private volatile boolean answered;

	@Test
	public void run() throws Exception {
		// Falls back to take.wav, resolved against the working directory, when no wav property is
		// given.
		String wav = System.getProperty("wav", "take.wav");
		Context context = RuntimeEnvironment.getApplication();
		GiaAISDK.init(context);
		GiaAISDK.startMatch(wav, context.getPackageName(), 1, durationSeconds(new File(wav)), new MatchResultHandler() {
			@Override
			public void onSuccess(MatchResult result) {
				System.out.println("Match result: " + result);
				answered = true;
			}

			@Override
			public void onFailure(int code, String error) {
				System.out.println("Match failed: " + code + " " + error);
				answered = true;
			}
		});

		long end = System.currentTimeMillis() + 10000;
		while (!answered && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		if (!answered) {
			System.out.println("No result came for " + wav);
		}
	}

	private static double durationSeconds(File wav) {
		try {
			AudioFileFormat format = AudioSystem.getAudioFileFormat(wav);
			// Frame count over frames per second, so 8000 frames at 8000 Hz give 1.0; a missing or
			// unreadable file reaches the catch and yields 0.
			return format.getFrameLength() / format.getFormat().getFrameRate();
		} catch (Exception e) {
			return 0;
		}
	}
}
