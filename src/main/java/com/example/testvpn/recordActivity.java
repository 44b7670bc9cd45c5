/*
 * Activity with default creation that declares a native stringformat routine.
 */
package com.example.testvpn;

import android.app.Activity;
import android.os.Bundle;

public class recordActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static native int stringformat(String wavPath, String midPath);
	
	static {
		// Runs at class initialization, before any stringformat call.
		System.loadLibrary("hello-jni");
	}
}
