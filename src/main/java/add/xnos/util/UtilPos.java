/*
 * Converts between game coordinates and screen pixels with one ratio, display width divided by
 * XnosValue.SUPPORTSIZEX, used for both axes so proportions stay fixed. getDisplayX and
 * getDisplayY scale game values up, getX and getY scale pixels back, and setpos sizes a view and
 * places it by translation.
 */
package add.xnos.util;

import add.xnos.XnosValue;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class UtilPos {
	//ゲーム内座標と画面座標の変換
	public static int getDisplayX(Context context, int x ){
		WindowManager wm = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// Example: on a display twice as wide as SUPPORTSIZEX the rate is 2, so x 37 maps to 74
		// pixels; the cast truncates toward zero.
		float rate = (float)disp.getWidth()/XnosValue.SUPPORTSIZEX;
		return (int)((float)x*rate);
	}
	public static int getX(Context context, int x ){
		WindowManager wm = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		float rate = (float)disp.getWidth()/XnosValue.SUPPORTSIZEX;
		// Inverse of getDisplayX; after truncation in both directions a round trip can end one
		// unit off.
		return (int)((float)x/rate);
	}
	public static int getDisplayY(Context context, int y ){
		WindowManager wm = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// Width is used here too, so vertical and horizontal scale match.
		float rate = (float)disp.getWidth()/XnosValue.SUPPORTSIZEX;
		return (int)((float)y*rate);
	}
	public static int getY(Context context, int y ){
		WindowManager wm = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		float rate = (float)disp.getWidth()/XnosValue.SUPPORTSIZEX;
		return (int)((float)y/rate);
	}
	public static int getDispalayWidth(Context context){
		WindowManager wm = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		return disp.getWidth();
	}
	public static int getDispalayHeight(Context context){
		WindowManager wm = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		return disp.getHeight();
	}
	public static void setpos(Context context, View view, int x, int y, int width, int height )
	{
		float _nx;
		
		int resx =  getDispalayWidth( context );
		float modd = 1.0f;
		modd *= resx;
		modd /= XnosValue.SUPPORTSIZEX;
		
		// Height of the whole game area on screen at that same scale.
		int gameHeight = (int)(XnosValue.SUPPORTSIZEY * modd );
		// Vertical shift that puts the bottom of the scaled game area 40 pixels above the screen
		// bottom. Example: display height 2000 and gameHeight 1600 give 360; when the game area is
		// taller than the screen this goes negative and the top is cut off.
		int modresy = getDispalayHeight( context ) - 40 - gameHeight;
		
		int resWidth =  (int)(width*modd);
		int resHeight =   (int)(height*modd);
		
		view.setLayoutParams( new ViewGroup.LayoutParams( resWidth, resHeight ) );
				
		_nx = (int)(x*modd);
		// Example: with modd 2 and modresy 360, y 150 lands at 660 pixels, and a 42 by 32 view
		// becomes 84 by 64.
		float _ny = (int)(y*modd+modresy);
		view.setTranslationX( _nx );
		view.setTranslationY( _ny );
	}

}
