/*
 * Holds one creature's sprite set, animation step, health and experience for drawing on a canvas.
 * The constructor decodes eight base bitmaps, then applies the starting xp, which can swap them
 * once for level-two art. tick advances a five-step state that drawPouro uses to pick between the
 * standing frame and a bitmap the caller passes. setHp clamps health and saves it through the
 * caller's editor.
 */
package sk.renrovio.pokefarm;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Random;

import sk.renrovio.pourofarm.R;

public class EvilPouro {
	
	Bitmap stance = null;
	Bitmap szetnez = null;
	Bitmap eszik = null;
	Bitmap lepes = null;
	
	Bitmap stanceB = null;
	Bitmap szetnezB = null;
	Bitmap eszikB = null;
	Bitmap lepesB = null;
	
	long mStart;
	public int mX = 200;
	public int mY = 200;
	int type = -1;
	int lvl = 1;
	/**
	 * tick keeps this in 0..4; a higher start from the constructor is reset to 0 by the first
	 * tick.
	 */
	int state = 0;
	int mWhen;
	boolean wantToPlay = false;
	public int xp = 0;
	Random ran = new Random();
	boolean injury = false;
	int hp =250;
	public int level;
	Resources resources;
	
	/**
	 * states is added to the starting state 0. setXP runs after the base bitmaps below are
	 * decoded, so that above 1000 xp it replaces them with the level-2 ones.
	 */
	public EvilPouro(Resources resources,int xp, int states) {
		this.resources = resources;
		this.state+=states;
		stance = BitmapFactory.decodeResource(resources, R.drawable.bpouro_stance);
		szetnez = BitmapFactory.decodeResource(resources, R.drawable.bpouro_szetnez);
		eszik = BitmapFactory.decodeResource(resources, R.drawable.bpouro_hami);
		lepes = BitmapFactory.decodeResource(resources, R.drawable.bpouro_lepes);
		
		stanceB = BitmapFactory.decodeResource(resources, R.drawable.bpouro_stanceb);
		szetnezB = BitmapFactory.decodeResource(resources, R.drawable.bpouro_szetnezb);
		eszikB = BitmapFactory.decodeResource(resources, R.drawable.bpouro_hamib);
		lepesB = BitmapFactory.decodeResource(resources, R.drawable.bpouro_lepesb);
		setXP(xp);
	}	
	
	public void setDirection(Point pt) {
		mX =pt.x;
		mY =pt.y;
	}

	/**
	 * Steps 0..2 show the standing frame (the B one when isBack) and steps 3..4 show res. The pose
	 * therefore holds for three ticks and res for two.
	 */
	public void drawPouro(Bitmap res, Canvas c, Matrix matrix, boolean isBack){
		if(state <=2){
			if(isBack){
				c.drawBitmap(stanceB, matrix, new Paint());
			}
			else{
				c.drawBitmap(stance, matrix, new Paint());
			}
		}
		else{
			c.drawBitmap(res, matrix, new Paint());
		}		
	}

	/**
	 * st is not read. Each call has a 1 in 800 chance of setting wantToPlay, which nothing here
	 * clears.
	 */
	void tick(int st) {
		if(state<4){
			state++;
		}
		else{
			state = 0;
		}
		
		if(ran.nextInt(800)==8){
			wantToPlay =true;
		}
	}

	public void setHp(int health, SharedPreferences.Editor edit) {
		// The value is clamped to 0..200 before it goes into both the field and the stored
		// "third_hp" key, which MainActivity reads back.
		if(health < 0){
			health = 0;
		}
		if(health >200){
			health = 200;
		}
		hp =health;
		edit.putInt("third_hp", health).commit();
	}
	// recycles the old bitmap and returns the newly decoded one
	private Bitmap updateImage(Bitmap b, Resources resources, int res){
		if(b!=null){
			b.recycle();
		}
		return BitmapFactory.decodeResource(resources, res);
	}

	public void setXP(int newXP) {
		xp = newXP;
		// xp is capped at 5000. Above 1000 the art switches only while lvl is 1, so setXP(1200)
		// swaps once, and a later setXP(800) keeps the level-two bitmaps.
		if(xp>5000){
			xp=5000;
		}
		
		if(lvl==1 && xp>1000){
			stance = this.updateImage(stance, resources, R.drawable.bpouro_stance2);
			szetnez = this.updateImage(szetnez, resources, R.drawable.bpouro_szetnez2);
			eszik = this.updateImage(eszik, resources, R.drawable.bpouro_hami2);
			lepes = this.updateImage(lepes, resources, R.drawable.bpouro_lepes2);
			
			stanceB = this.updateImage(stanceB, resources, R.drawable.bpouro_stance2b);
			szetnezB = this.updateImage(szetnezB, resources, R.drawable.bpouro_szetnez2b);
			eszikB = this.updateImage(eszikB, resources, R.drawable.bpouro_hami2b);
			lepesB = this.updateImage(lepesB, resources, R.drawable.bpouro_lepes2b);
			lvl =2;
		}
	}
}
