/*
 * Robolectric tests for the main screen: the three player cells filled from saved xp and hp, names
 * typed into a cell, and the set button. cell reaches through the list to the cell at an index, in
 * player order first, second, third. Names live in one preferences file per player, POKEFARM1 to
 * POKEFARM3, while xp and hp share POKEFARM.
 */
package sk.renrovio.pokefarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import sk.renrovio.pourofarm.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static View cell(MainActivity activity, int index) {
		ViewGroup list = activity.findViewById(R.id.horizontalListView1);
		// getChildAt(0) is the LinearLayout that HorizontalListView adds in its constructor, and
		// the cells are its children.
		return ((ViewGroup) list.getChildAt(0)).getChildAt(index);
	}

	@Test
	public void cellsShowSavedXpHpAndLevelImage() {
		RuntimeEnvironment.getApplication().getSharedPreferences("POKEFARM", Context.MODE_PRIVATE).edit()
				.putInt("exp_first", 500).putInt("first_hp", 120)
				.putInt("exp_second", 1001).putInt("second_hp", 80)
				.putInt("exp_third", 1000).putInt("third_hp", 200).commit();
		MainActivity activity = start();

		// 500 and 1000 xp keep the level-one drawable while 1001 gets gpouro2, so the level-two
		// image starts only above 1000.
		int[][] expected = { { 500, 120, R.drawable.pouro }, { 1001, 80, R.drawable.gpouro2 },
				{ 1000, 200, R.drawable.epouro } };
		for (int i = 0; i < 3; i++) {
			View cell = cell(activity, i);
			int xp = expected[i][0], hp = expected[i][1];
			// Each text ends with a space and shows the caps of 5000 xp and 200 hp.
			assertEquals("xp: " + xp + "/5000 ", ((TextView) cell.findViewById(R.id.text_view_pouro)).getText().toString());
			assertEquals("hp: " + hp + "/200 ", ((TextView) cell.findViewById(R.id.text_view_pourohp)).getText().toString());
			ProgressBar xpBar = cell.findViewById(R.id.progressBar_pouro);
			ProgressBar hpBar = cell.findViewById(R.id.progressBar_pourohp);
			assertEquals(5000, xpBar.getMax());
			assertEquals(xp, xpBar.getProgress());
			assertEquals(200, hpBar.getMax());
			assertEquals(hp, hpBar.getProgress());
			ImageView image = cell.findViewById(R.id.imageView_pouro);
			assertEquals(expected[i][2], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void typedNameIsSavedInItsOwnFileAndShownOnNextStart() {
		((EditText) cell(start(), 1).findViewById(R.id.editText_pouro)).setText("Rosa");

		Context app = RuntimeEnvironment.getApplication();
		assertEquals("Rosa", app.getSharedPreferences("POKEFARM2", Context.MODE_PRIVATE).getString("name_second", null));
		// The other players' names are expected to be stored already as empty strings rather than
		// absent, since the default passed is null.
		assertEquals("", app.getSharedPreferences("POKEFARM1", Context.MODE_PRIVATE).getString("name_first", null));
		assertEquals("", app.getSharedPreferences("POKEFARM3", Context.MODE_PRIVATE).getString("name_third", null));
		// A fresh start is expected to read the saved name back into cell 1.
		assertEquals("Rosa", ((EditText) cell(start(), 1).findViewById(R.id.editText_pouro)).getText().toString());

		// A row recycled for another player writes only that player's name.
		ArrayList<PouroDataObject> players = new ArrayList<PouroDataObject>();
		players.add(new PouroDataObject(0, "", "propagonista", 0));
		players.add(new PouroDataObject(0, "", "evil", 0));
		PlayerAdapter adapter = new PlayerAdapter(players, start());
		// The view built for position 0 is passed back as convertView for position 1, the way a
		// list recycles rows.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		((EditText) row.findViewById(R.id.editText_pouro)).setText("Nox");
		assertEquals("", app.getSharedPreferences("POKEFARM1", Context.MODE_PRIVATE).getString("name_first", null));
		// Only the evil player's name_third is written, and name_first keeps its empty value.
		assertEquals("Nox", app.getSharedPreferences("POKEFARM3", Context.MODE_PRIVATE).getString("name_third", null));
	}

	@Test
	public void setButtonOpensLiveWallpaperChooserForResult() {
		MainActivity activity = start();
		activity.findViewById(R.id.set_button).performClick();

		// The chooser is expected to be started for a result, with request code 0.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", started.intent.getAction());
		assertEquals(0, started.requestCode);
	}
}
