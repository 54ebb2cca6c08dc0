/*
 * Launches FrontScreen with the launcher's intent, prints every visible non-empty text in its view
 * tree, and renders the window to a 480 by 800 PNG. The NATIVE graphics mode makes drawing produce
 * real pixels rather than an empty bitmap.
 */
package com.peldavio.android.soundcontrolfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host as the launcher would: run with mvn test -Dtest=LaunchFrontScreen.
 * Prints the texts on the screen and saves target/front_screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchFrontScreen {

	@Test
	public void launch() throws Exception {
		// Sets the component explicitly, with the app's package and FrontScreen's class name.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.peldavio.android.soundcontrolfree", FrontScreen.class.getName());
		FrontScreen screen = Robolectric.buildActivity(FrontScreen.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		print(root);
		// No real window sizes the view, so the tree is measured and laid out at exactly 480 by
		// 800 before it is drawn into a bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which under Maven is the project root, so
		// the image lands in target; try-with-resources closes the stream.
		try (FileOutputStream out = new FileOutputStream("target/front_screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/front_screen.png");
	}

	private static void print(View view) {
		// Skips an INVISIBLE or GONE view together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
