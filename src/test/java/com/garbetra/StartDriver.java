/*
 * A runnable driver with no assertions. It points the app at the stub server, launches
 * MainActivity, pumps the main looper for three seconds so answers can fill the views, prints
 * every visible text of the decor view and writes a PNG of the screen. Native graphics mode and
 * the fixed screen qualifiers give a real-sized rendered bitmap. visibleTexts is also used by
 * other tests to read what a screen shows.
 */
package com.garbetra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbetra.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not a test): starts the stand-in server, points the app at it,
 * launches MainActivity, waits for its requests, prints the screen's visible texts and saves
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartDriver {

	@Test
	public void start() throws Exception {
		StubEnvironment.pointAppAtStub();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Pumps the main looper for 3000 ms so that the launcher's requests can come back and fill
		// the views before anything is read.
		StubEnvironment.settle(3000);

		System.out.println("=== MainActivity ===");
		for (String text : visibleTexts(activity.getWindow().getDecorView())) {
			System.out.println(text);
		}
		// The target directory must already exist, or FileOutputStream throws
		// FileNotFoundException.
		save(activity, "target/start-screen.png");
	}

	/**
	 * Walks the tree depth-first, parent before children and children in index order. A TextView
	 * counts only if it is shown, at least partly on screen according to getGlobalVisibleRect, and
	 * its text is not empty. Because isShown is false under a hidden ancestor, hidden subtrees add
	 * no text.
	 */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
				&& ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	public static void save(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The size comes from the laid-out decor view, and createBitmap throws
		// IllegalArgumentException if either side is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + file);
	}
}
