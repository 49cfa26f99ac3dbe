/*
 * Runs an animated live wallpaper in which three creatures, a ball, droppings, emotion icons and
 * an occasional monster move over a farm background. onCreate builds the creatures from experience
 * values saved in the "POKEFARM" preferences, and onCreateEngine hands out a FarmEngine that
 * redraws every 100 ms through the shared static handler. Each frame, tick advances every object,
 * then drawFarm steers each creature with getClose, picks its sprite from a direction state and
 * paints the overlays. Touches set walk targets, place meat or clear droppings. Feeding and
 * monster fights write experience and hp back to the same preferences.
 */
package sk.renrovio.pokefarm;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import sk.renrovio.pourofarm.R;

/**
 * This service can display Pourofarm Life like aninated wallpaper.
 * 
 */
public class GifWallpaper extends WallpaperService {
	
	/**
	 * Read from the "which" preference with a default of 3.
	 */
	int toShow = 0;
	
	Pouro pokemon;
	Pouro pokemon2;
	EvilPouro evil;
	Poop kaki;
	Ball ball;
	Emotion love;
	Monster monster;
	SharedPreferences userDetails;
	/**
	 * Meat position. (-20,-20) keeps it off-screen while isMeat is false; touches and checkMeat
	 * move it and toggle isMeat.
	 */
	Point meat = new Point(-20,-20);
	boolean isMeat = false;
	
	@Override
	public void onCreate() {
		super.onCreate();

		// The monster also starts off-screen and stays idle until createMonster calls reborn.
		monster = new Monster(getResources(),new Point(-20,-20));
		userDetails = getSharedPreferences("POKEFARM", 0);
		toShow = userDetails.getInt("which"	,	3);
		// The boolean picks the creature whose rewards getClose stores under "exp_first" (true) or
		// "exp_second" (false).
		pokemon = new Pouro(getResources(), true , userDetails.getInt("exp_first", 0),0);
		pokemon2 = new Pouro(getResources(), false , userDetails.getInt("exp_second", 0),1);
		evil = new EvilPouro(getResources(), userDetails.getInt("exp_third", 0),2);
		kaki = new Poop(getResources());
		ball = new Ball(getResources());
		love = new Emotion(getResources());
		
	}
	
	@Override
	public Engine onCreateEngine() {
		// If construction throws, the service stops itself and null is returned.
		FarmEngine ret = null;
		try {
			ret = new FarmEngine();
		} catch (IOException e) {
			Log.w(TAG, "Error creating FarmEngine", e);
			this.stopSelf();
		}
		return ret;
	}
	
	static final String TAG = "NYAN";

	/**
	 * A single static handler, so every engine posts its frame runnable to the same queue.
	 */
	static final Handler mHandler = new Handler();

	/**
	 * Draws and animates the farm on the wallpaper surface, driven by mHandler.
	 */
	class FarmEngine extends Engine {
		/**
		 * mStart is recorded on the first tick; cloudX is the cloud's left edge, which getClose
		 * moves while isCloud is set.
		 */
		long mStart; 
		int mWidth, mHeight, cloudX = 0;
		boolean isCloud = false;

		/**
		 * Direction codes from changeState for the first creature, the second creature and the
		 * evil creature: 0 to 3 are the four diagonal quadrants, and 4 means the creature stands
		 * on its target.
		 */
		int state = 0, state2 = 0 , state3 = 0 ;

		int x = 200;

		/**
		 * Starting walk targets for the three creatures, replaced by touches, the ball, meat, the
		 * monster or setDirect.
		 */
		Point pointTo = new Point(250,250); Point pointTo2 = new Point(150,450);
		Point pointTo3 = new Point(450,150);
		Random random = new Random();
		Point lovePoint = new Point(-250,-250);

		Bitmap bg = null, dark = null, cave = null, caveb = null, hamm = null;
		Bitmap clouds;
		boolean directionToRight = true;
		/**
		 * Random pick from 0 to 2 that chooses the idle sprite in state 4. Case 0 falls to the
		 * default sprite.
		 */
		int theRand = 1, theRand2=1;

		/**
		 * Countdown shared by every setDirect caller. A new random target is chosen only when it
		 * reaches 0.
		 */
		int anim_tick =16;

		Calendar c = null;

		int currentHour = 0;
		/**
		 * -1 marks that the first tick has not run yet.
		 */
		int mWhen = -1;

		private final Runnable mDrawRunnable = new Runnable() {
			public void run() { drawFrame();

			}
		};

		FarmEngine() throws IOException {}

		public void onDestroy() {
			super.onDestroy();
			// Drops any frame still queued so the loop stops with the engine.
			mHandler.removeCallbacks(mDrawRunnable);
		}

		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Becoming visible restarts the loop, because drawFrame reposts itself only while
			// visible.
			if (visible) { drawFrame();} else { mHandler.removeCallbacks(mDrawRunnable);}
		}

		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mHeight = height; mWidth = width;
			
			// Bitmaps from the previous size are recycled before new ones are decoded, so a
			// rotation keeps only one set in memory.
			if (bg != null) bg.recycle();
			if (cave != null) cave.recycle();
			if (caveb != null) caveb.recycle();
			if (hamm != null) hamm.recycle();
			if (dark != null) dark.recycle();
			if (clouds != null) clouds.recycle();
			
			bg = null; cave = null; caveb = null; hamm = null; dark = null; clouds = null;
			
			// Portrait surfaces (height greater than width) get the palm background pair, other
			// surfaces get the other pair. Both are sampled to the surface size.
			if (mHeight> mWidth){ bg = Helper.decodeSampledBitmapFromResource(getResources(), R.drawable.palmbg,mWidth , mHeight);	
			dark = Helper.decodeSampledBitmapFromResource(getResources(), R.drawable.palmdark,mWidth , mHeight);}
			else { bg = Helper.decodeSampledBitmapFromResource(getResources(), R.drawable.bgg,mWidth , mHeight);	
			dark = Helper.decodeSampledBitmapFromResource(getResources(), R.drawable.dark,mWidth , mHeight);}
			
			cave = BitmapFactory.decodeResource(getResources(), R.drawable.cave);
			caveb = BitmapFactory.decodeResource(getResources(), R.drawable.caveb);
			hamm =  BitmapFactory.decodeResource(getResources(), R.drawable.meat);
			clouds =  BitmapFactory.decodeResource(getResources(), R.drawable.clouds);
			drawFrame();
		}

		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) { super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		drawFrame();}
		
		/**
		 * Every entry point (visibility, surface, offsets, the runnable) goes through here, so the
		 * pending runnable is removed before one new one is posted. This keeps a single 100 ms
		 * chain running.
		 */
		void drawFrame() {
			tick();
			final SurfaceHolder surfaceHolder = getSurfaceHolder();
			Canvas c = null;
			try {c = surfaceHolder.lockCanvas();
			if (c != null) { drawFarm(c);}
			} finally { if (c != null) surfaceHolder.unlockCanvasAndPost(c);
			}
			mHandler.removeCallbacks(mDrawRunnable);
			if (isVisible()) { mHandler.postDelayed(mDrawRunnable, 100);}
		}

		void tick() {
			// The first call only records the start time, so objects begin to move on the second
			// frame.
			if (mWhen == -1) { mWhen = 0; mStart = SystemClock.uptimeMillis();
			} else {
			monster.tick();
			pokemon.tick(state); pokemon2.tick(state2);  evil.tick(state3);   love.tick();   ball.tick();   kaki.tick();   }
		}

		/**
		 * Screen y grows downward. For example, a creature at (100,100) with target (250,250) is
		 * right of and below its target, so state becomes 1. The nine conditions exclude one
		 * another, so the order of the ifs does not matter.
		 */
		void changeState(){
			//Pourofarm

			if (pointTo.x < pokemon.mX && pointTo.y < pokemon.mY)   state = 2;
			if (pointTo.x > pokemon.mX && pointTo.y > pokemon.mY)   state = 1;
			if (pointTo.x < pokemon.mX && pointTo.y > pokemon.mY)   state = 0;
			if (pointTo.x > pokemon.mX && pointTo.y < pokemon.mY)   state = 3;
			if (pointTo.x == pokemon.mX && pointTo.y < pokemon.mY)   state = 3;
			if (pointTo.x == pokemon.mX && pointTo.y > pokemon.mY)  state = 1;
			if (pointTo.x < pokemon.mX && pointTo.y == pokemon.mY)   state = 0;
			if (pointTo.x > pokemon.mX && pointTo.y == pokemon.mY)  state = 1;
			if (pointTo.x == pokemon.mX && pointTo.y == pokemon.mY)  state = 4;
			//Evil Pourofarm
			if (pointTo3.x < evil.mX && pointTo3.y < evil.mY)   state3 = 2;
			if (pointTo3.x > evil.mX && pointTo3.y > evil.mY)   state3 = 1;
			if (pointTo3.x < evil.mX && pointTo3.y > evil.mY)   state3 = 0;
			if (pointTo3.x > evil.mX && pointTo3.y < evil.mY)   state3 = 3;
			if (pointTo3.x == evil.mX && pointTo3.y < evil.mY)   state3 = 3;
			if (pointTo3.x == evil.mX && pointTo3.y > evil.mY)  state3 = 1;
			if (pointTo3.x < evil.mX && pointTo3.y == evil.mY)   state3 = 0;
			if (pointTo3.x > evil.mX && pointTo3.y == evil.mY)  state3 = 1;
			if (pointTo3.x == evil.mX && pointTo3.y == evil.mY)  state3 = 4;
			//Pourofarm2
			if (pointTo2.x < pokemon2.mX && pointTo2.y < pokemon2.mY)   state2 = 2;
			if (pointTo2.x > pokemon2.mX && pointTo2.y > pokemon2.mY)   state2 = 1;
			if (pointTo2.x < pokemon2.mX && pointTo2.y > pokemon2.mY)   state2 = 0;
			if (pointTo2.x > pokemon2.mX && pointTo2.y < pokemon2.mY)   state2 = 3;
			if (pointTo2.x == pokemon2.mX && pointTo2.y < pokemon2.mY)   state2 = 3;
			if (pointTo2.x == pokemon2.mX && pointTo2.y > pokemon2.mY)  state2 = 1;
			if (pointTo2.x < pokemon2.mX && pointTo2.y == pokemon2.mY)   state2 = 0;
			if (pointTo2.x > pokemon2.mX && pointTo2.y == pokemon2.mY)  state2 = 1;
			if (pointTo2.x == pokemon2.mX && pointTo2.y == pokemon2.mY)  state2 = 4;
		}

		/**
		 * Returns the evil creature's next position, one step toward p: 1 px per axis at night, 2
		 * px by day. An equal coordinate steps by -1 or -2. It may also rewrite p, which is the
		 * live target field, to go after meat, rest, chase or retreat.
		 */
		Point getClose(int x,int y,EvilPouro pok,Point p){
			
			Point result = new Point();
			// changeState recomputes all three state fields, so a state forced to 4 by an earlier
			// getClose call in the same frame is replaced by later calls.
			changeState();
			// The cloud advances once per getClose call. drawFarm makes three calls, so it moves 3
			// px per frame and ends at -50 after passing the right edge.
			if (isCloud) { cloudX++; if (cloudX > mWidth) { isCloud = false; cloudX = -50; } }
			if (isNight()) {
				if (p.x > x) {result.x = pok.mX+1;} else {result.x =	pok.mX-1;}
				if (p.y > y) {result.y = pok.mY+1;} else {result.y =	pok.mY-1;}
			}  else {
				if (p.x > x) {result.x = pok.mX+2;} else {result.x =	pok.mX-2;}
				if (p.y > y) {result.y = pok.mY+2;} else {result.y =	pok.mY-2;}				
			}
			//Meat
			if (isMeat && !isMeatClose(p,meat) && isClose(p,new Point(pok.mX,pok.mY))){
				p.x = meat.x; p.y = meat.y;
			}
			if (!isMeat && isClose(p,new Point(pok.mX,pok.mY)) ){
				if (isNight()) {
					// At night an idle creature heads for (20,20). drawFarm heals a creature there
					// at night.
					p.x = 20; p.y = 20;
				} else {
					state3 =4;
				}
			}

			//Monster
			if (monster.isMonster){
				// While a monster is active, the target follows it until the creature is within 55
				// px. Then the target is pinned to the creature so it stops and fights.
				if (!isBattleClose(new Point(monster.mX,monster.mY),new Point(pok.mX,pok.mY))){
					p.x = monster.mX; p.y = monster.mY;
				} else {
					p.x = pok.mX; p.y = pok.mY;
				}
			}
			if (monster.isMonster &&  isBattleClose(new Point(pok.mX,pok.mY),new Point(monster.mX,monster.mY))){
				// Each frame in range takes the creature's level off the monster's life and 2 hp
				// off the creature. Below 5 hp the creature retreats to (20,20).
				monster.life = monster.life - pok.lvl;
				pok.injury = true;
				pok.setHp( pok.hp - 2, userDetails.edit());
				if (pok.hp  < 5){
					p.x = 20; p.y = 20;
				}
			}
			if (monster.life <= 0){
				monster.isAlive = false; monster.isMonster = false;
				// Only a creature still within 55 px when the monster dies gets the 3 experience.
				// Life is reset to 22 for the next spawn.
				if (isBattleClose(new Point(pok.mX,pok.mY),new Point(monster.mX,monster.mY))){
					
						userDetails.edit().putInt("exp_third", userDetails.getInt("exp_third", 0) +3 ).commit();
						pok.setXP(userDetails.getInt("exp_third", 0));
				}
				monster.life= 22; 
			}
			return result;
		}

		/**
		 * Same steering as the evil-creature version. Speed also depends on isMale: the male moves
		 * 1 px at night and 2 px by day, and the other moves the reverse.
		 */
		Point getClose(int x, int y, Pouro pok,Point p){
			
			Point result = new Point();
			changeState();
			if (isCloud) { cloudX++; if (cloudX > mWidth) { isCloud = false; cloudX = -50; } }
			if (isNight()) {
				if (pok.isMale){
					if (p.x > x) {result.x = pok.mX+1;} else {result.x =	pok.mX-1;}
					if (p.y > y) {result.y = pok.mY+1;} else {result.y =	pok.mY-1;}
				} else {
					if (p.x > x) {result.x = pok.mX+2;} else {result.x =	pok.mX-2;}
					if (p.y > y) {result.y = pok.mY+2;} else {result.y =	pok.mY-2;}
				}
			}  else {
				if (!pok.isMale){
					if (p.x > x) {result.x = pok.mX+1;} else {result.x =	pok.mX-1;}
					if (p.y > y) {result.y = pok.mY+1;} else {result.y =	pok.mY-1;}
				} else {
					if (p.x > x) {result.x = pok.mX+2;} else {result.x =	pok.mX-2;}
					if (p.y > y) {result.y = pok.mY+2;} else {result.y =	pok.mY-2;}
				}
			}
			//Meat
			if (isMeat && !isMeatClose(p,meat) && isClose(p,new Point(pok.mX,pok.mY))){
				p.x = meat.x; p.y = meat.y;
			}
			if (!isMeat && isClose(p,new Point(pok.mX,pok.mY)) ){
				if (isNight()) {
					p.x = 20; p.y = 20;
				} else {
					state=4; state2=4;
				}
			}

			//Monster
			if (monster.isMonster){
				if (!isBattleClose(new Point(monster.mX,monster.mY),new Point(pok.mX,pok.mY))){
					p.x = monster.mX; p.y = monster.mY;
				} else {
					p.x = pok.mX; p.y = pok.mY;
				}
			}
			if (monster.isMonster &&  isBattleClose(new Point(pok.mX,pok.mY),new Point(monster.mX,monster.mY))){
				monster.life = monster.life - pok.lvl;
				pok.injury = true;
				pok.setHp( pok.hp - 2, userDetails.edit());
				if (pok.hp  < 5){
					p.x = 20; p.y = 20;
				}
			}
			if (monster.life <= 0){
				monster.isAlive = false; monster.isMonster = false;
				if (isBattleClose(new Point(pok.mX,pok.mY),new Point(monster.mX,monster.mY))){
					// isMale selects which saved counter gets the kill reward, matching the keys
					// used in onCreate.
					if (pok.isMale) {
						userDetails.edit().putInt("exp_first", userDetails.getInt("exp_first", 0) +3 ).commit();
						pok.setXP(userDetails.getInt("exp_first", 0));
					} else {
						userDetails.edit().putInt("exp_second", userDetails.getInt("exp_second", 0) +3 ).commit();
						pok.setXP(userDetails.getInt("exp_second", 0));
					}
				}
				monster.life= 22; 
			}
			
			// A target outside the surface resets that coordinate to 250 and dismisses the
			// monster, so chasing a monster off-screen ends the encounter.
			if (p.x < 0   ||   p.x > mWidth + 0){
				monster.isAlive = false; monster.isMonster = false;
		 p.x = 250;
		}
			if (p.y <  0   ||   p.y >  mHeight + 0 ){
				monster.isAlive = false; monster.isMonster = false;
		p.y = 250;
			}
			return result;
		}

		/**
		 * Square proximity tests: 55 px for fights, 40 px for hearts, touches, ball pickups and
		 * meat.
		 */
		boolean isBattleClose(Point p1,Point p2){
			return Math.abs(p1.x-p2.x) < 55 && Math.abs(p1.y-p2.y) < 55;
		}

		boolean isClose(Point p1,Point p2){
			return ( Math.abs(p1.x-p2.x) < 100 && Math.abs(p1.y-p2.y) < 10)||
					(Math.abs(p1.x-p2.x) < 10 && Math.abs(p1.y-p2.y) < 100);
		}

		boolean isLove(Point p1,Point p2){
			return Math.abs(p1.x-p2.x) < 40 && Math.abs(p1.y-p2.y) < 40;
		}

		boolean isMeatClose(Point p1,Point p2){
			return Math.abs(p1.x-p2.x) < 40 && Math.abs(p1.y-p2.y) < 40;
		}
	
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			
			// A touch within 40 px of the droppings removes them and parks them off-screen.
			if (isLove(new Point((int)event.getX(),(int)event.getY()),new Point(kaki.mX,kaki.mY))){
				kaki.isPoop = false; kaki.time_elapsed = -1; kaki.mX = -10; kaki.mY = -10;
			}
			// Targets and smileys change only when no monster is active. Each of the two creatures
			// is tested separately, so a touch near one still sends the other to the touch point.
			// The evil creature's target is never set by touch.
			if (!monster.isMonster) {
				if (isLove(new Point((int)event.getX(),(int)event.getY()),new Point(pokemon.mX,pokemon.mY))){
					this.lovePoint.x = pokemon.mX;
					this.lovePoint.y = pokemon.mY;
				} else {
					pointTo.x = (int) event.getX();
					pointTo.y = (int) event.getY();
				}
				
				if (isLove(new Point((int)event.getX(),(int)event.getY()),new Point(pokemon2.mX,pokemon2.mY))){ 
					this.lovePoint.x = pokemon2.mX;
					this.lovePoint.y = pokemon2.mY;
				} else {
					pointTo2.x = (int) event.getX();
					pointTo2.y = (int) event.getY();
				}
			
			}
			
			// Only one piece of meat exists at a time. Touches while it is out leave it where it
			// is.
			if (!isMeat) {
				meat.x = (int)event.getX();
				meat.y = (int)event.getY();
				isMeat = true;
			}
		}

		/**
		 * A creature within 24 px on both axes eats the meat. It gains 1 saved experience point
		 * and 1 hp, and every 50th point drops droppings 64 px right of and below it.
		 */
		void checkMeat(){
			if (Math.abs(meat.x-pokemon.mX) <24 && Math.abs(meat.y-pokemon.mY) <24){
				isMeat = false; meat.x = -20; meat.y = -20;
				userDetails.edit().putInt("exp_first", userDetails.getInt("exp_first", 0) +1 ).commit();
				pokemon.setXP(userDetails.getInt("exp_first", 0));
				pokemon.setHp(pokemon.hp+1, userDetails.edit());
				// The value is read back after the commit, so this tests the new total.
				if (userDetails.getInt("exp_first", 0) % 50 == 0){
					kaki.poop(pokemon.mX +64, pokemon.mY+64);
				}
			}
			if (Math.abs(meat.x-pokemon2.mX) <24 && Math.abs(meat.y-pokemon2.mY) <24){
				isMeat = false; meat.x = -20; meat.y = -20;
				 userDetails.edit().putInt("exp_second", userDetails.getInt("exp_second", 0) +1 ).commit();
				pokemon2.setXP(userDetails.getInt("exp_second", 0));
				pokemon2.setHp(pokemon2.hp+1, userDetails.edit());
				if (userDetails.getInt("exp_second", 0) % 50 == 0){
					kaki.poop(pokemon2.mX +64, pokemon2.mY+64);
				}
			}
			if (Math.abs(meat.x-evil.mX) <24 && Math.abs(meat.y-evil.mY) <24){
				isMeat = false; meat.x = -20; meat.y = -20;
				userDetails.edit().putInt("exp_third", userDetails.getInt("exp_third", 0) +1 ).commit();
				evil.setXP(userDetails.getInt("exp_third", 0));
				evil.setHp(evil.hp+1, userDetails.edit());
				if (userDetails.getInt("exp_third", 0) % 50 == 0){
					kaki.poop(evil.mX +64, evil.mY+64);
				}
			}
		}
		
		/**
		 * anim_tick starts at 16, so 16 calls count down and the 17th picks a random point on the
		 * surface. mWidth and mHeight must be positive for nextInt.
		 */
		private void setDirect(Point p){
			if (anim_tick == 0){
				p.y = random.nextInt(mHeight); p.x = random.nextInt(mWidth);
				anim_tick = 16;
			} else {
			anim_tick--;
			}
		}
		
		/**
		 * Layers from bottom to top: background, monster, meat, back cave layer, creatures,
		 * emotion icons, ball, front cave layer, night shading, cloud.
		 */
		void drawFarm(Canvas c) {
			c.save();
			
			final boolean isNight = isNight();
			c.drawBitmap(bg, new Matrix(), new Paint());
			
			if (monster.isMonster){
				if (monster.isAlive){
					monster.draw(c);
				}
			} else {
				// Per-frame spawn chance is 1 in 5000 at night and 1 in 1000 by day, about once
				// every 100 s at 10 frames per second. Clouds (1 in 2500) start only by day with
				// no monster active.
				if (isNight){
					if (new Random().nextInt(5000) == 8){
						createMonster();
					}
				} else{
					if (new Random().nextInt(1000) == 8){
						createMonster();
					}
				
				if ( !isCloud && new Random().nextInt(2500) == 8)
				{
					createCloud();
				}
				}
			}
			
			if (isMeat){
				Matrix meatMatrix = new Matrix();
				// The image's height is subtracted from x and its width is added to y when placing
				// it relative to the meat point.
				meatMatrix.postTranslate(meat.x - hamm.getHeight() / 2, meat.y + hamm.getWidth() / 2);
				c.drawBitmap(hamm, meatMatrix, new Paint());
				// Eating is checked only while meat is drawn.
				checkMeat();
			}

			Matrix caveMatrix =  new Matrix();
			caveMatrix.postTranslate(0, 0);
			c.drawBitmap(caveb, caveMatrix, new Paint());

			// A creature that wants to play targets the ball's current position instead of its own
			// target.
			if (pokemon.wantToPlay) pointTo = new Point((int)ball.mX,(int)ball.mY);
			if (pokemon2.wantToPlay) pointTo2 = new Point((int)ball.mX,(int)ball.mY);
			if (evil.wantToPlay) pointTo3 = new Point((int)ball.mX,(int)ball.mY);
			// The evil creature's getClose call runs last, so its changeState results and its
			// forced state3 are the ones left for drawing.
			Point p = getClose(pokemon.mX,pokemon.mY, pokemon,pointTo);
			Point p2 = getClose(pokemon2.mX,pokemon2.mY, pokemon2,pointTo2);
			evil.setDirection(getClose(evil.mX,evil.mY, evil,pointTo3));
			pokemon.setDirection(p);
			pokemon2.setDirection(p2);
			Matrix porheus =  new Matrix();
			// Sprites grow with experience: scale 0.5 + xp/10000, so 2000 xp gives 0.7. Scaling
			// comes before translation, so the position is the sprite's top-left corner.
			porheus.postScale(0.5f+ (float)pokemon.xp/10000, 0.5f+(float)pokemon.xp/10000);
			porheus.postTranslate(pokemon.mX, pokemon.mY);
			Matrix porheus2 =  new Matrix();
			porheus2.postScale(0.5f+(float)pokemon2.xp/10000, 0.5f+(float)pokemon2.xp/10000);
			porheus2.postTranslate(pokemon2.mX, pokemon2.mY);
			Matrix trintiy =  new Matrix();
			trintiy.postScale(0.5f+(float)evil.xp/10000, 0.5f+(float)evil.xp/10000);
			trintiy.postTranslate(evil.mX, evil.mY);
			// Sprite priority: fighting (within 55 px of the monster), then resting near (10,10)
			// at night, which also heals 1 hp per frame, then eating near the meat, then walking
			// or idling by state.
			if (isBattleClose(new Point(monster.mX,monster.mY),new Point(pokemon.mX,pokemon.mY))){
				pokemon.drawPouro(pokemon.eszik, c, porheus, false);
			}
			else if (isClose(new Point(10,10), new Point(pokemon.mX,pokemon.mY)) && isNight) {
				pokemon.drawPouro(pokemon.gugol, c, porheus, false);
				pokemon.setHp(pokemon.hp + 1, userDetails.edit());
			}
			else if (isMeatClose(new Point(pokemon.mX,pokemon.mY),meat)){
				// directionToRight is shared by all three creatures and holds the value set by
				// whichever creature last drew a walking sprite.
				if (directionToRight) pokemon.drawPouro(pokemon.eszik, c, porheus, false);
				else pokemon.drawPouro(pokemon.eszikB, c, porheus, true);
			} 
			else {
				if (state == 0) { pokemon.drawPouro(pokemon.lepes, c, porheus, false); directionToRight = true; theRand = random.nextInt(3);}
				if (state == 1) { pokemon.drawPouro(pokemon.lepesB, c, porheus, true); directionToRight = true; theRand = random.nextInt(3);}
				if (state == 2) { pokemon.drawPouro(pokemon.kunyi, c, porheus, false); directionToRight = false; theRand = random.nextInt(3);}
				if (state == 3) { pokemon.drawPouro(pokemon.kunyiB, c, porheus, true);  directionToRight = false; theRand = random.nextInt(3);}
				if (state == 5) { pokemon.drawPouro(pokemon.kunyi, c, porheus, false);  directionToRight = false; theRand = random.nextInt(3);}
				if (state == 4){
					if (directionToRight){
						switch (theRand){
						// While idle, setDirect counts down toward picking a new random target.
						case 1: pokemon.drawPouro(pokemon.gugol, c, porheus , false); setDirect(pointTo); break;
						case 2: pokemon.drawPouro(pokemon.szetnez, c, porheus , false); setDirect(pointTo); break;
						default: pokemon.drawPouro(pokemon.gugol, c, porheus , false); setDirect(pointTo); break;
						}
					} else {
						switch (theRand){	
						case 1: pokemon.drawPouro(pokemon.gugolB, c, porheus, true); setDirect(pointTo); break;
						case 2: pokemon.drawPouro(pokemon.szetnezB, c, porheus, true); setDirect(pointTo); break;
						default: pokemon.drawPouro(pokemon.gugolB, c, porheus, true); setDirect(pointTo); break;
					}
					}
				}		
			}
			
			if (isBattleClose(new Point(monster.mX,monster.mY),new Point(pokemon2.mX,pokemon2.mY))){
				pokemon2.drawPouro(pokemon2.eszik, c, porheus2, false);
			}
			else if (isClose(new Point(10,10), new Point(pokemon2.mX,pokemon2.mY)) && isNight) {
				pokemon2.drawPouro(pokemon2.gugol, c, porheus2, false);
				pokemon2.setHp(pokemon2.hp + 1, userDetails.edit());
			}
			else if (isMeatClose(new Point(pokemon2.mX,pokemon2.mY),meat)){
				if (directionToRight) pokemon2.drawPouro(pokemon2.eszik, c, porheus2, false);
				else pokemon2.drawPouro(pokemon2.eszikB, c, porheus2, true);
			} 
			else {
				if (state2 == 0) { pokemon2.drawPouro(pokemon2.lepes, c, porheus2, false); directionToRight = true; theRand2 = random.nextInt(3);}
				if (state2 == 1) { pokemon2.drawPouro(pokemon2.lepesB, c, porheus2, true); directionToRight = true; theRand2 = random.nextInt(3);}
				if (state2 == 2) { pokemon2.drawPouro(pokemon2.kunyi, c, porheus2, false); directionToRight = false; theRand2 = random.nextInt(3);}
				if (state2 == 3) { pokemon2.drawPouro(pokemon2.kunyiB, c, porheus2, true);  directionToRight = false; theRand2 = random.nextInt(3);}
				if (state2 == 5) { pokemon2.drawPouro(pokemon2.kunyi, c, porheus2, false);  directionToRight = false; theRand2 = random.nextInt(3);}
				if (state2 == 4){
					if (directionToRight){
						switch (theRand2){
						case 1: pokemon2.drawPouro(pokemon2.gugol, c, porheus2 , false); setDirect(pointTo2); break;
						case 2: pokemon2.drawPouro(pokemon2.szetnez, c, porheus2 , false); setDirect(pointTo2); break;
						default: pokemon2.drawPouro(pokemon2.gugol, c, porheus2 , false); setDirect(pointTo2); break;
						}
					} else {
						switch (theRand2){	
						case 1: pokemon2.drawPouro(pokemon2.gugolB, c, porheus2, true); setDirect(pointTo2); break;
						case 2: pokemon2.drawPouro(pokemon2.szetnezB, c, porheus2, true); setDirect(pointTo2); break;
						default: pokemon2.drawPouro(pokemon2.gugolB, c, porheus2, true); setDirect(pointTo2); break;
					}
					}
				}		
			}
			
			if (isBattleClose(new Point(monster.mX,monster.mY),new Point(evil.mX,evil.mY))){
				evil.drawPouro(evil.eszik, c, trintiy, false);
			}
			else if (isClose(new Point(10,10), new Point(evil.mX,evil.mY)) && isNight) {
				evil.drawPouro(evil.stance, c, trintiy, false);
				evil.setHp(evil.hp + 1, userDetails.edit());
			}
			else if (isMeatClose(new Point(evil.mX,evil.mY),meat)){
				if (directionToRight) evil.drawPouro(evil.eszik, c, trintiy, false);
				else evil.drawPouro(evil.eszikB, c, trintiy, true);
			} 
			else {
				if (state3 == 0) { evil.drawPouro(evil.lepes, c, trintiy, false); directionToRight = true; theRand2 = random.nextInt(3);}
				if (state3 == 1) { evil.drawPouro(evil.lepesB, c, trintiy, true); directionToRight = true; theRand2 = random.nextInt(3);}
				if (state3 == 2) { evil.drawPouro(evil.lepes, c, trintiy, false); directionToRight = false; theRand2 = random.nextInt(3);}
				if (state3 == 3) { evil.drawPouro(evil.lepesB, c, trintiy, true);  directionToRight = false; theRand2 = random.nextInt(3);}
				if (state3 == 5) { evil.drawPouro(evil.szetnez, c, trintiy, false);  directionToRight = false; theRand2 = random.nextInt(3);}
				if (state3 == 4){
					if (directionToRight){
						evil.drawPouro(evil.szetnez, c, trintiy , false); setDirect(pointTo3);
					} else {
						evil.drawPouro(evil.szetnezB, c, trintiy, true); setDirect(pointTo3);
					}
				}		
			}
			// Hearts appear over both creatures of a pair that are within 40 px of each other.
			if (isLove(new Point(pokemon.mX, pokemon.mY),new Point(pokemon2.mX, pokemon2.mY))){
				love.drawHeart(c, porheus2);
				love.drawHeart(c, porheus );
			}
			if (isLove(new Point(evil.mX, evil.mY),new Point(pokemon2.mX, pokemon2.mY))){
				love.drawHeart(c, porheus2);
				love.drawHeart(c, trintiy);
			}
			
			// A smiley stays while a creature is within 40 px of lovePoint. Otherwise lovePoint is
			// moved off-screen.
			if ( isLove(this.lovePoint,new Point(pokemon2.mX, pokemon2.mY))){
				love.drawSmiley(c, porheus2);
			} else if ( isLove(this.lovePoint,new Point(pokemon.mX, pokemon.mY))){
				love.drawSmiley(c, porheus);
			} else { this.lovePoint = new Point(-249,-249);	}
			
			// A creature that reaches the ball shows a smiley, the ball is tossed to a new place,
			// and the creature stops wanting to play.
			if ( isLove(new Point((int)ball.mX, (int)ball.mY),new Point(pokemon2.mX, pokemon2.mY))){
				love.drawSmiley(c, porheus2);
				ball.tossed(random,mHeight,mWidth);
				pokemon2.wantToPlay = false;
				setDirect(pointTo2);
			} 
			if ( isLove(new Point((int)ball.mX, (int)ball.mY),new Point(pokemon.mX, pokemon.mY))){
				love.drawSmiley(c, porheus);
				ball.tossed(random,mHeight,mWidth);
				pokemon.wantToPlay = false;
				setDirect(pointTo);
			} 
			if ( isLove(new Point((int)ball.mX, (int)ball.mY),new Point(evil.mX, evil.mY))){
				love.drawSmiley(c, trintiy);
				ball.tossed(random,mHeight,mWidth);
				evil.wantToPlay = false;
			} 
			
			// The injury flag set during a fight shows the health icon for a single frame.
			if (pokemon.injury ){
				pokemon.injury = false;
				love.drawHealth(c, porheus); 	}
			if (evil.injury){
				evil.injury = false;
				love.drawHealth(c, trintiy); 	}
			if (pokemon2.injury){
				pokemon2.injury = false;
				love.drawHealth(c, porheus2); 	}
			
			ball.draw(c);
			c.drawBitmap(cave, caveMatrix, new Paint());

			// One dark layer is stacked per hour past 19 or before 6. For example, 22:00 draws 3
			// layers and 01:00 draws 5.
			if (isNight) { 
			if (currentHour > 19){	
				for (int i =0; i < currentHour - 19; i++){
					c.drawBitmap(dark, new Matrix(), new Paint());
				}
			}
			if (currentHour < 6){	
				for (int i =0; i < 6 - currentHour; i++){
					c.drawBitmap(dark , new Matrix(), new Paint());
				}
			}
			}
			if (isCloud){
				Matrix cloudMatrix = new Matrix();
				cloudMatrix.postTranslate(cloudX, mHeight / 2);
				if (clouds != null){
   	      		c.drawBitmap(clouds, cloudMatrix, new Paint());
				}	
			}
		
			c.restore();
		}

		/**
		 * Night is 20:00 to 05:59. This also refreshes currentHour, which the shading loop reads.
		 */
		private boolean isNight() {
			c = Calendar.getInstance() ;
			currentHour = c.get(Calendar.HOUR_OF_DAY);
			return (currentHour > 19 || currentHour < 6)   ;
		}

		private void createCloud(){
			isCloud = true;
			cloudX = -350;
		}
		
		/**
		 * Spawns only if the monster is not alive. Half the time it enters just past the right
		 * edge at a random height, otherwise at the bottom edge at a random x. It heads toward one
		 * of the three creatures, chosen at random.
		 */
		private void createMonster(){
			
			if (random.nextBoolean()){
				if (monster!= null && !monster.isAlive) {
					switch (random.nextInt(3)){
					case 0: monster.reborn(mWidth+random.nextInt(4),random.nextInt(mHeight), new Point(pokemon.mX,pokemon.mY)); break;
					case 1: monster.reborn(mWidth+random.nextInt(4),random.nextInt(mHeight), new Point(pokemon2.mX,pokemon2.mY)); break;
					case 2: monster.reborn(mWidth+random.nextInt(4),random.nextInt(mHeight), new Point(evil.mX,evil.mY)); break;
					default: monster.reborn(mWidth+random.nextInt(4),random.nextInt(mHeight), new Point(evil.mX,evil.mY)); break;
					}
				}
			} else {
				if (monster!= null && !monster.isAlive){
				switch (random.nextInt(3)){
				case 0: monster.reborn(random.nextInt(mWidth),mHeight-random.nextInt(3), new Point(pokemon.mX,pokemon.mY)); break;
				case 1: monster.reborn(random.nextInt(mWidth),mHeight-random.nextInt(3), new Point(pokemon2.mX,pokemon2.mY)); break;
				case 2: monster.reborn(random.nextInt(mWidth),mHeight-random.nextInt(3), new Point(evil.mX,evil.mY)); break;
				default: monster.reborn(random.nextInt(mWidth),mHeight-random.nextInt(3), new Point(evil.mX,evil.mY)); break;
				}
			}
			}
			
		}
	}
}
