/*
 * An enemy sprite that walks toward a target point, cycling four walking frames drawn in one of
 * two facings. reborn places it and activates it. While it is alive, tick advances the frame
 * counter and moves it toward direction. draw picks the facing from left, delaying a change by one
 * frame.
 */
package sk.renrovio.pokefarm;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import sk.renrovio.pourofarm.R;

public class Monster {
	public Bitmap walk_jobb = null;
	public Bitmap walk_jobb2 = null;
	public Bitmap walk_bal = null;
	public Bitmap walk_bal2 = null;
	public Bitmap bwalk_jobb = null;
	public Bitmap bwalk_jobb2 = null;
	public Bitmap bwalk_bal = null;
	public Bitmap bwalk_bal2 = null;
	public boolean isMonster = false;
	public int life = 10;
	public boolean isAlive = false;
	public int mX = -1;
	public int mY = -1;
	Point direction = new Point();
	int state = 0;
	boolean left = false;
	int img = 1;
	Matrix matrix =new Matrix();
	int previous = -1;
	
	public Monster(Resources resources,Point pp ) {
		walk_jobb = BitmapFactory.decodeResource(resources, R.drawable.gonosz1);
		walk_jobb2 = BitmapFactory.decodeResource(resources, R.drawable.gonosz2);
		walk_bal = BitmapFactory.decodeResource(resources, R.drawable.gonosz1b);
		walk_bal2 = BitmapFactory.decodeResource(resources, R.drawable.gonosz2b);
		
		bwalk_jobb = BitmapFactory.decodeResource(resources, R.drawable.gonosz3);
		bwalk_jobb2 = BitmapFactory.decodeResource(resources, R.drawable.gonosz4);
		bwalk_bal = BitmapFactory.decodeResource(resources, R.drawable.gonosz3b);
		bwalk_bal2 = BitmapFactory.decodeResource(resources, R.drawable.gonosz4b);
		
		mX = pp.x;
		mY = pp.y;
	}

	public void setDirection(Point nd) {
		direction = nd;
	}
	public void reborn(int x, int y, Point p) {
		direction = p;
		mX=x;
		mY=y;
		isAlive=true;
		isMonster =true;
	}

	void tick() {
		if(isAlive){

			// The monster dies only once life is below 0, so 0 still counts as alive, and this
			// tick's move still runs.
			if(life <0){
				isAlive = false;
			}
			
			// state counts 1..10 and then resets. img is 1 for ticks 1-2, 2 for ticks 3-5, 3 for
			// ticks 6-7 and 4 for ticks 8-9, returning to 1 at tick 10.
			state++;
			if(state==3){
				img=2;
			}
			if(state==6){
				img=3;
			}
			if(state==8){
				img=4;
			}
			
			if(state==10){
				img=1;
				state=0;
			}
			
			
			// Each axis moves 3 pixels every tick, and an equal coordinate takes the else branch,
			// so the monster keeps shuffling within 3 pixels of the target instead of stopping.
			// left is set when the target has the greater x.
			if(direction.x>mX){
				mX+=3;
				left=true;
			}
			else{
				mX-=3;
				left=false;
			}
			
			if(direction.y>mY){
				mY+=3;
			}
			else{
				mY-=3;
			}
			
			
			
		}
	}
	public void draw(Canvas c){
		// previous holds the facing last drawn (0 left, 1 right, -1 just switched). When left
		// flips, one more frame keeps the old facing. For example, the sequence runs right, right,
		// then after the flip right, left.
		if(left){
			if(previous==1){
				drawRight(c);
				previous=-1;
			}
			else{
				drawLeft(c);
				previous=0;
			}
		}
		else{
			if(previous==0){
				drawLeft(c);
				previous=-1;
			}
			else{
				drawRight(c);
				previous=1;
			}
			
		}
	}

	private void drawLeft(Canvas c) {
		matrix.reset();
		matrix.postTranslate(mX,mY);
		switch(img){
		case 1:
			c.drawBitmap(walk_bal, matrix, new Paint());
			break;
		case 2:
			c.drawBitmap(walk_bal2, matrix, new Paint());
			break;
			
		case 3:
			c.drawBitmap(bwalk_bal, matrix, new Paint());
			break;
		case 4:
			c.drawBitmap(bwalk_bal2, matrix, new Paint());
			break;
			
		}
		
		
	}

	private void drawRight(Canvas c) {
		matrix.reset();
		matrix.postTranslate(mX,mY);
		switch(img){
		case 1:
			c.drawBitmap(walk_jobb, matrix, new Paint());
			break;
		case 2:
			c.drawBitmap(walk_jobb2, matrix, new Paint());
			break;
			
		case 3:
			c.drawBitmap(bwalk_jobb, matrix, new Paint());
			break;
		case 4:
			c.drawBitmap(bwalk_jobb2, matrix, new Paint());
			break;
			
		}
	}
}
