/*
 * Loads a creature's animations from raw resources and tracks the playback position for the
 * current frame. The constructor decodes twelve Movie objects, six poses each with a B variant,
 * and records the lengths of the walking and happy clips. tick, called after construction, turns
 * elapsed uptime into a position mWhen within the clip chosen by st. setDirection only moves the
 * drawing position.
 */
package sk.renrovio.pokefarm;

import android.graphics.Movie;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;

import java.io.IOException;
import java.io.InputStream;

import sk.renrovio.pourofarm.R;

public class Pokemon {

	static final Handler mHandler = new Handler();
	long mStart;
	public Movie walk_towards = null;
	public Movie walk_against = null;
	public Movie walkB_towards = null;
	public Movie walkB_against = null;
	public Movie happy = null;
	public Movie happyB = null;
	public Movie szetnez = null;
	public Movie szetnezB = null;
	public Movie gugol = null;
	public Movie gugolB = null;
	public Movie hami = null;
	public Movie hamiB = null;
	
	public int mX = 200;
	public int mY = 200;
	int type = 1;
	public int level;
	private int walk_towardsDuration;
	private int walkB_towardsDuration;
	private int walk_againstDuration;
	private int walkB_againstDuration;
	private int happyDuration;
	int mWhen;

	public Pokemon(WallpaperService engine, int whichOne) throws IOException {
		// Each Movie gets its own stream because decoding consumes it, so kunyi and kunyib are
		// each opened twice to feed both happy and walk_against and their B variants.
		InputStream szetnezStream = engine.getResources().openRawResource(R.raw.szetnez);
		InputStream gugolStream = engine.getResources().openRawResource(R.raw.gugol);
		InputStream happyStream = engine.getResources().openRawResource(R.raw.kunyi);
		InputStream hamiStream = engine.getResources().openRawResource(R.raw.hami);
		InputStream lepesStream = engine.getResources().openRawResource(R.raw.lepes);
		InputStream happyBStream = engine.getResources().openRawResource(R.raw.kunyib);
		InputStream againstStream = engine.getResources().openRawResource(R.raw.kunyi);
		InputStream szetnezBStream = engine.getResources().openRawResource(R.raw.szetnezb);
		InputStream gugolBStream = engine.getResources().openRawResource(R.raw.gugolb);
		InputStream againstBStream = engine.getResources().openRawResource(R.raw.kunyib);
		InputStream hamiBStream = engine.getResources().openRawResource(R.raw.hammb);
		InputStream lepesBStream = engine.getResources().openRawResource(R.raw.lepesb);
	    type = 1;
	    level = 1;
		

		if (szetnezStream == null) {
			throw new IOException("Unable to open R.raw.szetnez");
		}

		// If any decode or duration call throws, finally still closes all twelve streams and the
		// exception leaves the constructor.
		try {
			walk_towards = Movie.decodeStream(lepesStream);
			walk_towardsDuration = walk_towards.duration();
			walkB_towards = Movie.decodeStream(lepesBStream);
			walkB_towardsDuration = walkB_towards.duration();
			
			happy = Movie.decodeStream(happyStream);
			happyB = Movie.decodeStream(happyBStream);
			
			walk_against = Movie.decodeStream(againstStream);
			walk_againstDuration = walk_against.duration();
			walkB_against = Movie.decodeStream(againstBStream);
			walkB_againstDuration = walkB_against.duration();
			
			// As a result, st 4 loops over the length of walk_against.
			happyDuration = walk_against.duration();

			szetnez = Movie.decodeStream(szetnezStream);
			szetnezB = Movie.decodeStream(szetnezBStream);
			gugol = Movie.decodeStream(gugolStream);
			gugolB = Movie.decodeStream(gugolBStream);
			hami = Movie.decodeStream(hamiStream);
			hamiB = Movie.decodeStream(hamiBStream);
		} finally {
			szetnezStream.close(); gugolStream.close(); happyStream.close(); hamiStream.close();
			lepesStream.close(); happyBStream.close(); againstStream.close(); szetnezBStream.close();
			gugolBStream.close(); againstBStream.close(); hamiBStream.close(); lepesBStream.close();
		}
		// -1 marks that tick has not yet started the clock.
		mWhen = -1;
	}

	public void setDirection(Point pt) {
		mX =pt.x;
		mY =pt.y;
	}

	void tick(int st) {
		// The first tick only records the start time and sets position 0. Later ticks take elapsed
		// ms modulo the chosen clip's duration, so 2500 ms on a 1200 ms clip gives 100. An st
		// outside 0..4 leaves mWhen unchanged, and a zero duration makes the modulo throw
		// ArithmeticException.
		if (mWhen == -1) {
			mWhen = 0;
			mStart = SystemClock.uptimeMillis();
		} else {
			long mDiff = SystemClock.uptimeMillis() - mStart;
			if(st==0){
				mWhen = (int) (mDiff % walk_towardsDuration);
			}
			if(st==1){
				mWhen = (int) (mDiff % walkB_towardsDuration);
			}
			
			if(st==2){
				mWhen = (int) (mDiff % walk_againstDuration);
			}
			if(st==3){
				mWhen = (int) (mDiff % walkB_againstDuration);
			}
			if(st==4){
				mWhen = (int) (mDiff % happyDuration);
			}
		}
	}
}
