package com.yx9158.external;

import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What a player does on the SDK's dialogs under Robolectric: find a view, type, tap, wait for the toast. */
final class Player {

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View dialogView, String name) {
		return (T) dialogView.findViewById(dialogView.getResources().getIdentifier(name, "id", "com.yx9158.external"));
	}

	static void type(View dialogView, String name, String text) {
		((TextView) find(dialogView, name)).setText(text);
	}

	static void tap(View dialogView, String name) {
		find(dialogView, name).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the background post to answer and the main looper to show its toast. */
	static String awaitToast() throws InterruptedException {
		for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
