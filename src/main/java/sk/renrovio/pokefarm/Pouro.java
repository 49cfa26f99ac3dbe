/*
 * Holds one farm creature's sprites, target position, animation phase, health and experience. The
 * constructor decodes twelve bitmaps (six poses, each with a "B" variant) from a male or female
 * set. setXP may then swap all twelve for a second set once xp passes 1000. tick advances a
 * five-step phase that drawPouro reads to alternate between the stance frame and a caller-chosen
 * pose, and tick can also randomly raise wantToPlay. setHp clamps health and saves it under a key
 * chosen by sex.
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

public class Pouro {
	
	/**
	 * Six poses, each paired with a "B" bitmap that drawPouro uses when rot is true; setXP
	 * recycles and replaces all twelve together.
	 */
	Bitmap stance = null; 
	Bitmap szetnez= null;
	Bitmap gugol= null;
	Bitmap eszik= null;
	Bitmap lepes= null;
	Bitmap kunyi= null;
	Bitmap stanceB= null; 
	Bitmap szetnezB= null;
	Bitmap gugolB= null;
	Bitmap eszikB= null;
	Bitmap lepesB= null;
	Bitmap kunyiB= null;
	public boolean isMale = true;
	/**
	 * Target position, copied from the Point given to setDirection; it starts at 200, 200.
	 */
	public int mX = 200;
	public int mY = 200;
	
	public int level;
	int type = -1;

	/**
	 * Sprite tier, 1 until setXP first sees xp above 1000 and 2 afterwards, after which setXP no
	 * longer reloads bitmaps.
	 */
	int lvl = 1;
	/**
	 * Animation phase, kept in 0..4 by tick; the constructor offsets it by st.
	 */
	int state = 0;
	/**
	 * Set by tick with a 1 in 1800 chance per tick; nothing in this class clears it.
	 */
	boolean wantToPlay = false;
	public int xp = 0;
	Random ran = new Random();
	boolean injury = false;
	/**
	 * Health, kept in 0..200 by setHp.
	 */
	int hp = 200;
	int mWhen;
	long mStart;

	Resources r;
	
	/**
	 * The constructor's Resources must be assigned before setXP runs, because setXP decodes
	 * bitmaps through it. setXP runs last, once isMale is set and the level-1 bitmaps are
	 * decoded, so that above 1000 xp it replaces them with the level-2 ones.
	 */
	public Pouro(Resources r, boolean sex, int experience, int st){
		this.r = r;
		// state starts at 0, so st becomes the first phase: st 3 draws the pose image first, then
		// 4, then wraps to 0. A value above 4 falls to 0 on the next tick, because the state < 4
		// test fails.
		state+=st;
		isMale = sex;
		if(isMale)
		{
			stance = BitmapFactory.decodeResource(r, R.drawable.pouro_stance);
			szetnez = BitmapFactory.decodeResource(r, R.drawable.pouro_szetnez);
			gugol= BitmapFactory.decodeResource(r, R.drawable.pouro_gugol);
			eszik= BitmapFactory.decodeResource(r, R.drawable.pouro_hami);
			lepes= BitmapFactory.decodeResource(r, R.drawable.pouro_lepes);
			kunyi= BitmapFactory.decodeResource(r, R.drawable.pouro_kunyi);	
			stanceB= BitmapFactory.decodeResource(r, R.drawable.pouro_stanceb); 
			szetnezB= BitmapFactory.decodeResource(r, R.drawable.pouro_szetnezb);
			gugolB= BitmapFactory.decodeResource(r, R.drawable.pouro_gugolb);
			eszikB= BitmapFactory.decodeResource(r, R.drawable.pouro_hamib);
			lepesB= BitmapFactory.decodeResource(r, R.drawable.pouro_lepesb);
			kunyiB= BitmapFactory.decodeResource(r, R.drawable.pouro_kunyib);	
		}
		else
		{
			stance = BitmapFactory.decodeResource(r, R.drawable.gpouro_stance);
			szetnez = BitmapFactory.decodeResource(r, R.drawable.gpouro_szetnez);
			gugol= BitmapFactory.decodeResource(r, R.drawable.gpouro_gugol);
			eszik= BitmapFactory.decodeResource(r, R.drawable.gpouro_hami);
			lepes= BitmapFactory.decodeResource(r, R.drawable.gpouro_lepes);
			kunyi= BitmapFactory.decodeResource(r, R.drawable.gpouro_kunyi);	
			stanceB= BitmapFactory.decodeResource
					(r, R.drawable.gpouro_stanceb); 
			szetnezB= BitmapFactory.decodeResource(r, R.drawable.gpouro_szetnezb);
			gugolB= BitmapFactory.decodeResource(r, R.drawable.gpouro_gugolb);
			eszikB= BitmapFactory.decodeResource(r, R.drawable.gpouro_hamib);
			lepesB= BitmapFactory.decodeResource(r, R.drawable.gpouro_lepesb);
			kunyiB= BitmapFactory.decodeResource(r, R.drawable.gpouro_kunyib);	
		}
		setXP(experience);
	}

	/**
	 * Only stores the point's coordinates in mX and mY; nothing moves here.
	 */
	public void setDirection(Point p)
	{
		mX = p.x;
		mY = p.y;
	}
	
	/**
	 * States 0 to 2 draw the stance frame and states 3 and 4 draw image, so stance shows on 3 of
	 * every 5 ticks. rot selects the mirrored "B" bitmap.
	 */
	public void drawPouro(Bitmap image, Canvas c, Matrix m, boolean rot)
	{
		if(state<=2)
			if(rot)
				c.drawBitmap(stanceB, m, new Paint());
			else
				c.drawBitmap(stance, m, new Paint());
		else
			c.drawBitmap(image, m, new Paint());
	}
	
	void tick(int time)
	{
		// Wrapping after 4 instead of incrementing to 5 means drawPouro's else branch covers
		// exactly phases 3 and 4.
		if(state < 4)
			state++;
		else
			state = 0;	
		
		// nextInt(1800) yields 0..1799, so matching 8 gives a 1 in 1800 chance per tick; any other
		// single value would give the same odds.
		if(ran.nextInt(1800) == 8)
			wantToPlay = true;
		
		
	}
	
	// Recycles the old bitmap and returns the newly decoded one
	private Bitmap updateImage(Bitmap old, Resources r, int id)
	{
		// A null old bitmap is simply replaced, so this also works for slots that were never
		// decoded.
		if(old!=null)
			old.recycle();
		return BitmapFactory.decodeResource(r, id);
	}
	
	public void setHp(int newHp, SharedPreferences.Editor edit)
	{
		// Clamps to 0..200 before storing, so 250 stores 200 and -10 stores 0.
		if(newHp < 0)
			newHp = 0;
		if(newHp > 200)
			newHp = 200;
		hp = newHp;
		// The male uses the "first_hp" key and the female "second_hp"; commit writes
		// synchronously, and edit must be non-null.
		if(isMale)
			edit.putInt("first_hp", newHp).commit();
		else
			edit.putInt("second_hp", newHp).commit();
	}
	
	public void setXP(int newXP)
	{
		// Only the upper bound is enforced: 6000 becomes 5000, while a negative value is kept as
		// it is.
		xp = newXP;
		if(xp>5000)
			xp = 5000;
		// The lvl check makes the swap happen once, so lowering xp to 1000 or less later keeps the
		// level-2 images. Exactly 1000 does not qualify; 1001 does.
		if(lvl == 1)
		{
			if(xp > 1000)
			{
				if(isMale)
				{
					stance = updateImage(stance, r, R.drawable.pouro_stance2);
					szetnez = updateImage(szetnez, r, R.drawable.pouro_szetnez2);
					gugol = updateImage(gugol, r, R.drawable.pouro_gugol2);
					eszik = updateImage(eszik, r, R.drawable.pouro_hami2);
					lepes = updateImage(lepes, r, R.drawable.pouro_lepes2);
					kunyi = updateImage(kunyi, r, R.drawable.pouro_kunyi2);	
					stanceB = updateImage(stanceB, r, R.drawable.pouro_stanceb2); 
					szetnezB = updateImage(szetnezB, r, R.drawable.pouro_szetnezb2);
					gugolB = updateImage(gugolB, r, R.drawable.pouro_gugolb2);
					eszikB = updateImage(eszikB, r, R.drawable.pouro_hamib2);
					lepesB = updateImage(lepesB, r, R.drawable.pouro_lepesb2);
					kunyiB = updateImage(kunyiB, r, R.drawable.pouro_kunyib2);	
				}
				else
				{
					stance = updateImage(stance, r, R.drawable.gpouro_stance2);
					szetnez = updateImage(szetnez, r, R.drawable.gpouro_szetnez2);
					gugol = updateImage(gugol, r, R.drawable.gpouro_gugol2);
					eszik = updateImage(eszik, r, R.drawable.gpouro_hami2);
					lepes = updateImage(lepes, r, R.drawable.gpouro_lepes2);
					kunyi = updateImage(kunyi, r, R.drawable.gpouro_kunyi2);	
					stanceB = updateImage(stanceB, r, R.drawable.gpouro_stanceb2); 
					szetnezB = updateImage(szetnezB, r, R.drawable.gpouro_szetnezb2);
					gugolB = updateImage(gugolB, r, R.drawable.gpouro_gugolb2);
					eszikB = updateImage(eszikB, r, R.drawable.gpouro_hamib2);
					lepesB = updateImage(lepesB, r, R.drawable.gpouro_lepesb2);
					kunyiB = updateImage(kunyiB, r, R.drawable.gpouro_kunyib2);	
				}
				// Set after all twelve swaps, so later setXP calls skip the reload.
				lvl = 2;
			}
		}
	}
}
