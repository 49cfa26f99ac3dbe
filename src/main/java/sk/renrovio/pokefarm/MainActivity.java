/*
 * Opening screen that lists the three creatures with their xp, hp and names, and offers a button
 * that opens the system live wallpaper picker. onCreate reads the stored values and hands them to
 * PlayerAdapter for the horizontal list. onStart initializes the AppLovin SDK on every start.
 */
package sk.renrovio.pokefarm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.Random;

import sk.renrovio.pourofarm.R;

public class MainActivity extends Activity {
	SharedPreferences userDetails;
	Random random = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// xp and hp for all three creatures live in this one prefs file, while each name comes
		// from its own file, the same files PlayerAdapter writes names into.
		userDetails = getSharedPreferences("POKEFARM",0);

		// "propagonista", "leany" and "evil" are the strings PlayerAdapter compares with each
		// item's id to pick its prefs file and image.
		ArrayList<PouroDataObject> data = new ArrayList<PouroDataObject>();
		data.add(new PouroDataObject(userDetails.getInt("exp_first", 0),
				getSharedPreferences("POKEFARM1",0).getString("name_first",""), "propagonista",userDetails.getInt("first_hp", 0)));
		data.add(new PouroDataObject(userDetails.getInt("exp_second", 0),
				getSharedPreferences("POKEFARM2",0).getString("name_second",""), "leany",userDetails.getInt("second_hp", 0)));
		data.add(new PouroDataObject(userDetails.getInt("exp_third", 0),
				getSharedPreferences("POKEFARM3",0).getString("name_third",""), "evil", userDetails.getInt("third_hp", 0)));

		PlayerAdapter mAdapter = new PlayerAdapter(data, this);
		HorizontalListView listview = findViewById(R.id.horizontalListView1);
		listview.setAdapter(mAdapter);

		findViewById(R.id.set_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
						startActivityForResult(i, 0);
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLovinSdk.initializeSdk(this);
	}

}
