/*
 * Robolectric tests for the live wallpaper and its sprites. Most engine tests pin the clock with
 * atHour, seed the POKEFARM preferences, start the service through start, then drive it with
 * frames and check fields, saved preferences and drawn pixels. frames always ticks before it
 * draws. Shared preferences last across start calls within one test, so a second start sees what
 * the first one saved. The last tests build Ball, Monster, Poop and Emotion directly and tick them
 * by hand.
 */
package sk.renrovio.pokefarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import sk.renrovio.pourofarm.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifWallpaperTest {
	/**
	 * Portrait surface size; the landscape check swaps the two values.
	 */
	private static final int WIDTH = 480, HEIGHT = 800;
	/**
	 * Read when JUnit creates the instance for a test, before atHour changes the default, so
	 * restoreZone can put the real zone back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private GifWallpaper wallpaper;
	private GifWallpaper.FarmEngine engine;
	private Bitmap frame;

	@After
	public void restoreZone() {
		// atHour replaces the JVM-wide default zone, so restoring it after every test keeps a
		// shifted clock from leaking into later tests.
		TimeZone.setDefault(zone);
	}

	private static SharedPreferences prefs() {
		// This is the file the wallpaper saves xp and hp to; keys that were never seeded read
		// their default.
		return RuntimeEnvironment.getApplication().getSharedPreferences("POKEFARM", Context.MODE_PRIVATE);
	}

	/** Makes the clock read the given hour, so that isNight() sees day or night. */
	private static void atHour(int hour) {
		// The offset is the target hour minus the current UTC hour, folded into 0..23: at 20 UTC,
		// hour 12 gives floorMod(-8, 24) = 16.
		int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
		// Offsets above 12 become negative, so 16 becomes GMT-8 and every id stays between GMT-11
		// and GMT+12.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
	}

	/** Starts the service and its engine on a surface, with the random monster and wishes to play kept out. */
	private void start(int width, int height) {
		// setupService creates the service and calls onCreate before the engine is made.
		wallpaper = Robolectric.setupService(GifWallpaper.class);
		engine = (GifWallpaper.FarmEngine) wallpaper.onCreateEngine();
		// Gives the engine its surface size; the first test expects the background rebuilt on each
		// such call.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
		// A spawn needs a monster that isn't alive: this one stays parked where the app starts it.
		wallpaper.monster.isAlive = true;
		wallpaper.monster.setDirection(new Point(-20, -20));
		// Only nextInt(int) is overridden, so every bounded draw returns 0, while the other
		// methods still use a real, unseeded generator.
		Random calm = new Random() {
			@Override
			public int nextInt(int bound) {
				return 0;
			}
		};
		wallpaper.pokemon.ran = calm;
		wallpaper.pokemon2.ran = calm;
		wallpaper.evil.ran = calm;
		// Frames are drawn into this bitmap instead of a real surface, so tests can read the
		// pixels back.
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Ticking before drawing means the pixels show the state after the step.
			engine.tick();
			engine.drawFarm(new Canvas(frame));
		}
	}

	private void touch(int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal and meta state is 0: a bare ACTION_DOWN, with no move
		// or up event after it.
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/**
	 * Sets both where the creature stands and the engine target passed in, so one call places a
	 * creature and its heading.
	 */
	private static void place(Pouro creature, Point target, int x, int y) {
		creature.mX = x;
		creature.mY = y;
		target.set(x, y);
	}

	@Test
	public void loadsSavedXpAndDrawsPortraitAndLandscapeFrames() {
		atHour(12);
		prefs().edit().putInt("exp_first", 10).putInt("exp_second", 20).putInt("exp_third", 30).commit();
		start(WIDTH, HEIGHT);
		// Expects 10, 20 and 30 xp loaded for the male, the female and the evil creature, and a
		// 540 by 960 background for a 480 by 800 surface.
		assertEquals(10, wallpaper.pokemon.xp);
		assertTrue(wallpaper.pokemon.isMale);
		assertEquals(20, wallpaper.pokemon2.xp);
		assertFalse(wallpaper.pokemon2.isMale);
		assertEquals(30, wallpaper.evil.xp);
		assertEquals(540, engine.bg.getWidth());
		assertEquals(960, engine.bg.getHeight());

		frames(1);
		// The pixel 10 in from the frame's bottom-right corner is expected to match the
		// background's top-left pixel.
		assertEquals(engine.bg.getPixel(0, 0), frame.getPixel(WIDTH - 10, HEIGHT - 10));
		assertEquals(wallpaper.evil.stance.getPixel(32, 32), frame.getPixel(wallpaper.evil.mX + 16, wallpaper.evil.mY + 16));

		// Swapping width and height stands for a turn to landscape; the frame must be recreated at
		// the new size because drawFarm draws into it.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, HEIGHT, WIDTH);
		assertTrue(engine.bg.getWidth() > engine.bg.getHeight());
		frame = Bitmap.createBitmap(HEIGHT, WIDTH, Bitmap.Config.ARGB_8888);
		frames(1);
		assertEquals(engine.bg.getPixel(0, 0), frame.getPixel(HEIGHT - 10, WIDTH - 10));
	}

	@Test
	public void touchDropsMeatThatACreatureEatsForXpHpAndPoop() {
		atHour(12);
		// Starting from 49 xp and 150 hp, eating one piece of meat is expected to give 50 xp and
		// 151 hp, both saved and in memory, to leave the female's xp alone and to leave poop
		// behind.
		prefs().edit().putInt("exp_first", 49).commit();
		start(WIDTH, HEIGHT);
		wallpaper.pokemon.hp = 150;
		touch(300, 300);
		// A second touch while meat lies on the ground is expected not to move it, so the meat
		// stays at the first point.
		touch(300, 310);
		assertTrue(wallpaper.isMeat);
		assertEquals(new Point(300, 300), wallpaper.meat);

		// Allows up to 100 frames for a creature to reach and eat the meat, and stops as soon as
		// it is gone.
		for (int i = 0; i < 100 && wallpaper.isMeat; i++) {
			frames(1);
		}
		assertFalse(wallpaper.isMeat);
		assertEquals(50, prefs().getInt("exp_first", 0));
		assertEquals(50, wallpaper.pokemon.xp);
		assertEquals(151, prefs().getInt("first_hp", 0));
		assertEquals(0, prefs().getInt("exp_second", 0));
		assertTrue(wallpaper.kaki.isPoop);

		// Touching the poop's own position is expected to clear it.
		touch(wallpaper.kaki.mX, wallpaper.kaki.mY);
		assertFalse(wallpaper.kaki.isPoop);
	}

	@Test
	public void creaturesLoadedAboveLevelOneHaveLevelTwoSpritesAndCappedStats() {
		// 1500 and 2000 xp are expected to load level-two sprites, and 6000 xp to be capped at
		// 5000.
		prefs().edit().putInt("exp_first", 1500).putInt("exp_second", 2000).putInt("exp_third", 6000).commit();
		start(WIDTH, HEIGHT);
		// sameAs compares size, config and pixels, so each sprite must come from exactly this
		// drawable.
		assertTrue(wallpaper.pokemon.stance.sameAs(decode(R.drawable.pouro_stance2)));
		assertTrue(wallpaper.pokemon.kunyiB.sameAs(decode(R.drawable.pouro_kunyib2)));
		assertTrue(wallpaper.pokemon2.stance.sameAs(decode(R.drawable.gpouro_stance2)));
		assertTrue(wallpaper.evil.stance.sameAs(decode(R.drawable.bpouro_stance2)));
		assertEquals(5000, wallpaper.evil.xp);

		// setHp is expected to clamp what it saves: one above evil's loaded hp saves 200, and -3
		// saves 0.
		wallpaper.evil.setHp(wallpaper.evil.hp + 1, prefs().edit());
		wallpaper.pokemon2.setHp(-3, prefs().edit());
		assertEquals(200, prefs().getInt("third_hp", -1));
		assertEquals(0, prefs().getInt("second_hp", -1));
	}

	private static Bitmap decode(int id) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
	}

	@Test
	public void monsterInRangeCostsTwoHpAndItsDeathGivesThreeXp() {
		atHour(12);
		prefs().edit().putInt("exp_first", 10).commit();
		start(WIDTH, HEIGHT);
		Pouro male = wallpaper.pokemon;
		male.hp = 100;
		// The monster is reborn on the male's spot and aimed at it, so the male is in range from
		// the first frame.
		wallpaper.monster.reborn(male.mX, male.mY, new Point(male.mX, male.mY));

		frames(1);
		// One frame in range costs 2 hp, so 100 becomes 98.
		assertEquals(98, prefs().getInt("first_hp", -1));
		assertTrue(wallpaper.monster.isMonster);

		// With life at 1, the next frame is expected to end the monster and give 3 xp, so 10
		// becomes 13.
		wallpaper.monster.life = 1;
		frames(1);
		assertFalse(wallpaper.monster.isMonster);
		assertEquals(13, prefs().getInt("exp_first", 0));
		assertEquals(13, male.xp);
	}

	@Test
	public void monsterDeathRewardsOnlyTheCreatureInRange() {
		atHour(12);
		start(WIDTH, HEIGHT);
		// The male and the female are both moved to (400, 700), so only evil stands near the
		// monster.
		place(wallpaper.pokemon, engine.pointTo, 400, 700);
		place(wallpaper.pokemon2, engine.pointTo2, 400, 700);
		wallpaper.monster.reborn(wallpaper.evil.mX, wallpaper.evil.mY, new Point(wallpaper.evil.mX, wallpaper.evil.mY));
		wallpaper.monster.life = 1;

		frames(1);
		assertFalse(wallpaper.monster.isMonster);
		assertEquals(3, prefs().getInt("exp_third", 0));
		assertEquals(0, prefs().getInt("exp_first", 0));
		assertEquals(0, prefs().getInt("exp_second", 0));
	}

	@Test
	public void atNightCreaturesSlowDownAndRestInTheCornerButNotByDay() {
		int dayGreen = 0;
		// Hour 12 runs first, so dayGreen holds the day value when the hour-23 pass compares
		// against it.
		for (int hour : new int[] { 12, 23 }) {
			boolean night = hour == 23;
			atHour(hour);
			start(WIDTH, HEIGHT);
			wallpaper.pokemon.hp = 100;
			place(wallpaper.pokemon, engine.pointTo, 100, 19);
			wallpaper.pokemon2.mX = 300;
			wallpaper.pokemon2.mY = 300;
			engine.pointTo2.set(400, 400);

			frames(1);
			// By day the male is expected to step 2 on each axis and the female 1; at night the
			// steps are 1 and 2.
			int male = night ? 1 : 2, female = night ? 2 : 1;
			assertEquals(new Point(100 - male, 19 - male), new Point(wallpaper.pokemon.mX, wallpaper.pokemon.mY));
			assertEquals(new Point(300 + female, 300 + female), new Point(wallpaper.pokemon2.mX, wallpaper.pokemon2.mY));
			// Only at night is the male's target expected to move to the corner at (20, 20).
			assertEquals(night, engine.pointTo.equals(20, 20));

			frames(9);
			// After 10 frames only the night pass expects hp above 100, and the saved hp must
			// match memory; 100 is the default when nothing was saved by day.
			assertEquals(night, wallpaper.pokemon.hp > 100);
			assertEquals(wallpaper.pokemon.hp, prefs().getInt("first_hp", 100));
			// Green of the same bottom-right pixel: the night frame is expected to have less green
			// than the day frame.
			int green = Color.green(frame.getPixel(WIDTH - 10, HEIGHT - 10));
			if (night) {
				assertTrue(green < dayGreen);
			}
			dayGreen = green;
		}
	}

	@Test
	public void creatureThatWantsToPlayChasesAndTossesTheBall() {
		atHour(12);
		start(WIDTH, HEIGHT);
		// Seeding the generator makes the play target and the toss the same on every run.
		engine.random = new Random(7);
		wallpaper.pokemon.mY = 340;
		wallpaper.pokemon.wantToPlay = true;

		frames(1);
		// With y at 340 and wantToPlay set, one frame is expected to send the male toward (200,
		// 400).
		assertEquals(new Point(200, 400), engine.pointTo);
		for (int i = 0; i < 50 && wallpaper.pokemon.wantToPlay; i++) {
			frames(1);
		}
		assertFalse(wallpaper.pokemon.wantToPlay);
		// Once the male stops wanting to play, the ball is expected to head somewhere other than
		// (200, 400), that is, to have been tossed.
		assertNotEquals(new Point(200, 400), wallpaper.ball.direction);
	}

	@Test
	public void engineDistanceChecks() {
		start(WIDTH, HEIGHT);
		Point origin = new Point(0, 0);
		// (90, 5) counts as close but (50, 50), only about 70.7 away, does not, so isClose is no
		// plain radius; isBattleClose likewise takes (54, -54) but not (55, 0).
		assertTrue(engine.isClose(origin, new Point(90, 5)));
		assertTrue(engine.isClose(origin, new Point(-5, -90)));
		assertFalse(engine.isClose(origin, new Point(50, 50)));
		assertTrue(engine.isBattleClose(origin, new Point(54, -54)));
		assertFalse(engine.isBattleClose(origin, new Point(55, 0)));
		assertTrue(engine.isLove(origin, new Point(39, 39)));
		assertFalse(engine.isLove(origin, new Point(0, 40)));
		assertFalse(engine.isMeatClose(origin, new Point(40, 0)));
	}

	@Test
	public void ballFliesToATargetInsideTheSurface() {
		Ball ball = new Ball(RuntimeEnvironment.getApplication().getResources());
		// HEIGHT is passed before WIDTH, yet the target must land inside WIDTH by HEIGHT.
		ball.tossed(new Random(3), HEIGHT, WIDTH);
		Point target = new Point(ball.direction);
		assertTrue(target.x >= 0 && target.x < WIDTH && target.y >= 0 && target.y < HEIGHT);
		double distance = Math.hypot(ball.mX - target.x, ball.mY - target.y);
		// Each of the first 5 ticks must bring the ball strictly nearer to its target.
		for (int i = 0; i < 5; i++) {
			ball.tick();
			double now = Math.hypot(ball.mX - target.x, ball.mY - target.y);
			assertTrue(now < distance);
			distance = now;
		}
		// Half steps of speed must still end exactly on the target, with the speed back at 0.
		for (int i = 0; i < 200; i++) {
			ball.tick();
		}
		assertEquals(target.x, ball.mX, 0);
		assertEquals(target.y, ball.mY, 0);
		assertEquals(0, ball.speed, 0);
	}

	@Test
	public void monsterStepsThreeTowardItsTargetAndDiesBelowZeroLife() {
		Monster monster = new Monster(RuntimeEnvironment.getApplication().getResources(), new Point(-20, -20));
		monster.reborn(100, 100, new Point(200, 50));
		monster.tick();
		// Going from (100, 100) toward (200, 50), one tick moves 3 on each axis, to (103, 97), and
		// sets left.
		assertEquals(new Point(103, 97), new Point(monster.mX, monster.mY));
		assertTrue(monster.left);
		// Life 0 still lives; only a value below zero ends the monster on the next tick.
		monster.life = 0;
		monster.tick();
		assertTrue(monster.isAlive);
		monster.life = -1;
		monster.tick();
		assertFalse(monster.isAlive);
	}

	@Test
	public void poopStaysFor1200TicksThenLeaves() {
		Poop poop = new Poop(RuntimeEnvironment.getApplication().getResources());
		poop.poop(50, 60);
		// 1200 ticks keep the poop; the 1201st removes it and moves it to x -200.
		for (int i = 0; i < 1200; i++) {
			poop.tick();
		}
		assertTrue(poop.isPoop);
		poop.tick();
		assertFalse(poop.isPoop);
		assertEquals(-200, poop.mX);
	}

	@Test
	public void emotionCyclesFiveStatesAndShiftsTheCallersMatrix() {
		Emotion love = new Emotion(RuntimeEnvironment.getApplication().getResources());
		// state runs from 0 to 4 and wraps back to 0 on the fifth tick.
		for (int i = 0; i < 4; i++) {
			love.tick();
		}
		assertEquals(4, love.state);
		love.tick();
		assertEquals(0, love.state);

		Matrix at = new Matrix();
		// drawHeart is expected to change the matrix passed in, translating it by (5, -40).
		love.drawHeart(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)), at);
		float[] values = new float[9];
		at.getValues(values);
		assertEquals(5f, values[Matrix.MTRANS_X], 0f);
		assertEquals(-40f, values[Matrix.MTRANS_Y], 0f);
	}
}
