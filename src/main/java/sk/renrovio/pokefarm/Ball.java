/*
 * Moves a ball bitmap toward a target point one tick at a time and draws it there. tossed picks a
 * random target within the given bounds. tick then builds up speed and steps mX and mY toward
 * direction until both match it. draw translates a reused matrix to the current position,
 * truncating the double coordinates to ints.
 */
package sk.renrovio.pokefarm;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Random;

import sk.renrovio.pourofarm.R;

public class Ball {
	Bitmap ball = null;
	public double mX = 200;
	public double mY = 400;
	/**
	 * The target starts equal to the starting mX, mY, so a new ball rests until tossed.
	 */
	Point direction = new Point(200, 400);
	Matrix matrix =new Matrix();
	double speed = 0;
	
	public Ball(Resources resources) {
		ball = BitmapFactory.decodeResource(resources, R.drawable.ball);
	}

	public void draw(Canvas c){
		matrix.reset();
		matrix.postTranslate((int)mX,(int)mY);
		c.drawBitmap(ball, matrix, new Paint());
	}

	public void tick(){
		// Speed resets only when both axes sit exactly on the target; the creep steps below are
		// what bring the ball onto it.
		if(mY==direction.y && mX==direction.x){
			speed = 0;
		}
		else{
			
			//update speed
			if(Math.abs(mX-direction.x)<10){
				speed += 1;
			}
			else{
				if(Math.abs(mX-direction.x)<20){
					speed += 1.5;
				}
				else{
					speed += 2;	
				}
			}
			
			if(Math.abs(mY-direction.y)<10){
				speed += 1.5;
			}
			else{
				if(Math.abs(mY-direction.y)<20){
					speed += 1.5;
				}
				else{
					speed += 2;	
				}
			}
			
			//move towards target position
			
			if(mX != direction.x){
				// Once the next full step would reach or pass the target, the ball creeps 1 unit
				// per tick instead, and less on the last step, so it stops exactly on the target.
				if(mX < direction.x){		
					if(mX+speed < direction.x){
						mX += speed;
					}
					else{
						mX += Math.min(1, direction.x - mX);
					}
				}
				if(mX > direction.x){		
					if(mX-speed > direction.x){
						mX -= speed;
					}
					else{
						mX -= Math.min(1, mX - direction.x);
					}
				}
			}
			
			if(mY != direction.y){
				if(mY < direction.y){		
					if(mY+speed < direction.y){
						mY += speed;
					}
					else{
						mY += Math.min(1, direction.y - mY);
					}
				}
				if(mY > direction.y){		
					if(mY-speed > direction.y){
						mY -= speed;
					}
					else{
						mY -= Math.min(1, mY - direction.y);
					}
				}
			}
		}
	}

	public void tossed(Random ran, int mHeight, int mWidth) {
		// nextInt needs positive bounds and returns 0..bound-1, so the target lies inside the
		// given height and width.
		direction.y = ran.nextInt(mHeight);
		direction.x = ran.nextInt(mWidth);
	}
}
