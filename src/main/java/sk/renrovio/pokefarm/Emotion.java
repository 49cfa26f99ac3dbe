/*
 * Draws status icons (hearts, smileys, a health icon) beside a creature through the caller's
 * matrix, alternating two frames of the hearts and the smiley. tick cycles state through 0..4.
 * States 0..2 show the first frame and 3..4 the second, so a five-tick cycle shows frame one for
 * three ticks and frame two for two.
 */
package sk.renrovio.pokefarm;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import sk.renrovio.pourofarm.R;

public class Emotion {
	Bitmap heart1 = null;
	Bitmap heart2 = null;
	Bitmap smiley1 = null;
	Bitmap smiley2 = null;
	Bitmap health = null;
	int state = 0;
	
	public Emotion(Resources resources) {
		heart1 = BitmapFactory.decodeResource(resources, R.drawable.hearts1);
		heart2 = BitmapFactory.decodeResource(resources, R.drawable.hearts2);
		smiley1 = BitmapFactory.decodeResource(resources, R.drawable.smiley1);
		smiley2 = BitmapFactory.decodeResource(resources, R.drawable.smiley2);
		health = BitmapFactory.decodeResource(resources, R.drawable.health);
	}

	public void drawHeart(Canvas c, Matrix matrix){
		// postTranslate changes the caller's matrix in place, offsetting from wherever the caller
		// placed it, so reusing a matrix across these calls adds up the offsets.
		matrix.postTranslate(5,-40);
		if(state <=2){
			c.drawBitmap(heart1, matrix, new Paint());
		}
		else{
			c.drawBitmap(heart2, matrix, new Paint());
		}
	}

	public void drawHealth(Canvas c, Matrix matrix) {
		matrix.postTranslate(5,-40);
		c.drawBitmap(health, matrix, new Paint());
	}
	
	public void drawSmiley(Canvas c, Matrix matrix){
		matrix.postTranslate(10,-25);
				if(state <=2){
					c.drawBitmap(smiley1, matrix, new Paint());
				}
				else{
					c.drawBitmap(smiley2, matrix, new Paint());
				}
	}
	

	void tick() {
		if(state<4){
			state++;
		}
		else{
			state = 0;
		}			
	}
}
