/*
 * A single dropping that appears at a point and vanishes after a countdown. poop places it and
 * restarts the count at 1200, and each tick while it is shown subtracts one. On the 1201st tick
 * the count drops below 0, so the dropping is parked at -200,-200 and hidden. draw paints it only
 * while it is shown.
 */
package sk.renrovio.pokefarm;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import sk.renrovio.pourofarm.R;

public class Poop {
	Bitmap poop = null;
	public int mX = -200;
	public int mY = -200;
	boolean isPoop = false;
	Matrix matrix =new Matrix();
	int time_elapsed =1200;

	public Poop(Resources resources) {
		poop = BitmapFactory.decodeResource(resources, R.drawable.poop);
	}

	public void tick(){
		if(isPoop){
			time_elapsed--;
			if(time_elapsed<0){
				mX=-200;
				mY=-200;
				isPoop=false;
				
			}
		}
	}

	public void poop(int x, int y) {
		mX=x;
		mY=y;
		time_elapsed =1200;
		isPoop =true;
	}

	public void draw(Canvas c){
		if(isPoop){
			matrix.reset();
			matrix.postTranslate(mX,mY);
			c.drawBitmap(poop, matrix, new Paint());
		}
	}
}
