/*
 * Nothing is seeded: the preferences start empty, and neither the clock nor the random generators
 * are fixed, so the printed values and the written frame can differ between runs. The main screen
 * is read the way MainActivityTest reads it, then the wallpaper engine runs the same
 * tick-then-draw loop as GifWallpaperTest, on a 1080 by 1920 surface.
 */
package sk.renrovio.pokefarm;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sk.renrovio.pourofarm.R;

/**
 * The start: Robolectric stands for the device, and this class does the host's part. It opens the
 * main screen, then runs the live wallpaper for a while and writes its last frame.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Child 0 of the list is the row layout, and its children are the cells.
		ViewGroup cells = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.horizontalListView1)).getChildAt(0);
		for (int i = 0; i < cells.getChildCount(); i++) {
			ImageView image = cells.getChildAt(i).findViewById(R.id.imageView_pouro);
			TextView xp = cells.getChildAt(i).findViewById(R.id.text_view_pouro);
			TextView hp = cells.getChildAt(i).findViewById(R.id.text_view_pourohp);
			// getCreatedFromResId gives the drawable's resource id, which is printed by its entry
			// name.
			System.out.println("cell " + (i + 1) + ": image "
					+ activity.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId())
					+ ", " + xp.getText() + ", " + hp.getText());
		}
		activity.findViewById(R.id.set_button).performClick();
		System.out.println("set button starts: " + shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		GifWallpaper wallpaper = Robolectric.setupService(GifWallpaper.class);
		GifWallpaper.FarmEngine engine = (GifWallpaper.FarmEngine) wallpaper.onCreateEngine();
		int width = 1080, height = 1920;
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
		long now = SystemClock.uptimeMillis();
		// One touch before the loop drops meat at (300, 320), so the 80 frames can show a creature
		// going for it.
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 320, 0));
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 80; i++) {
			engine.tick();
			engine.drawFarm(new Canvas(frame));
		}
		// The path is relative to the working directory, and FileOutputStream fails if no target
		// directory exists there.
		File png = new File("target/wallpaper-frame.png");
		// try-with-resources closes the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream(png)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wallpaper frame written to " + png.getPath());
		// Mode 0 is MODE_PRIVATE; this is the same POKEFARM file the engine saves xp and hp to.
		SharedPreferences saved = wallpaper.getSharedPreferences("POKEFARM", 0);
		// Each pair holds the xp key and the hp key for one player, in player order.
		String[][] keys = { { "exp_first", "first_hp" }, { "exp_second", "second_hp" }, { "exp_third", "third_hp" } };
		for (String[] key : keys) {
			System.out.println("saved " + key[0] + " = " + saved.getInt(key[0], 0) + ", " + key[1] + " = " + saved.getInt(key[1], 0));
		}
	}
}
