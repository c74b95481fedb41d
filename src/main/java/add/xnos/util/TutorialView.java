/*
 * Builds three overlay layers on the given frame and drives a step-by-step tutorial with them: a
 * help window (help image plus close image), a layer of ten bobbing arrow images, and a
 * half-transparent black dimmer. openRequest maps a scene row to a step flag and its prerequisite,
 * read through UpdatePrefDAO, so each step shows at most once and only after the step before it is
 * marked. It then sets the help image and arrow targets, starts a redraw timer and raises the
 * layers. A tap on the window hides the window and dimmer and marks the step done.
 * closeArrowRequest hides everything and stops the timer, and destroy tears the layers down.
 */
package add.xnos.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import jp.fenvilix.lib.Util;

public class TutorialView implements View.OnClickListener {
	
	/**
	 * These values are the step ids stored through UpdatePrefDAO; SCENE_NOTHING is negative, so
	 * openRequest returns at once for it.
	 */
	public final static int SCENE_NOTHING = -1;
	public final static int SCENE_SHOP = 0;
	public final static int SCENE_GET_SYOKUZAI = 1;
	public final static int SCENE_GET_SYOKUZAI_DONE = 2;
	public final static int SCENE_START_RECIPE = 3;
	public final static int SCENE_START_KAIHATSU = 4;
	public final static int SCENE_SELECT_TYOURI = 5;
	public final static int SCENE_KAIHATSU_FAILED = 6;
	public final static int SCENE_KAIHATSU_SUCCESS = 7;
	public final static int SCENE_CREATING_PRODUCTS = 9;
	public final static int SCENE_START_SALE = 10;
	public final static int SCENE_MACHI = 11;
	public final static int SCENE_ZUKAN = 12;
	
	
	/**
	 * Step id of the last openRequest that passed its checks; onClick marks this id done, so a tap
	 * before any successful open marks step 0.
	 */
	private int _targetFlg = 0;
	private FrameLayout windowFrame = null;
	private ImageView _HELP = null;
	private ImageView _CLOSE = null;
	private FrameLayout arrowFrame = null;
	private final Vector<ImageView> _arrow = new Vector<ImageView>();
	/**
	 * Exists only while arrows are shown: openRequest creates it, and closeArrowRequest and
	 * destroy cancel it and set it back to null.
	 */
	private Timer _timer = null;
	private FrameLayout blackFrame = null;
	public TutorialView( FrameLayout frame ){	
		Context context = frame.getContext();

		windowFrame = new FrameLayout( context );
		windowFrame.setVisibility( View.GONE );
		// The images inside have no click listener of their own, so a tap anywhere on the window,
		// the close image included, reaches onClick.
		windowFrame.setOnClickListener(this);
		frame.addView( windowFrame );
		
		_HELP = new ImageView( context );
		_HELP.setScaleType( ImageView.ScaleType.FIT_XY );
		// Arguments are game coordinates, which setpos scales by screen width.
		UtilPos.setpos(context, _HELP, 37, 150, 566, 358);
		windowFrame.addView( _HELP );
		
		
		_CLOSE = new ImageView( context );
		_CLOSE.setImageResource(Util.getDrawableId( context, "btn_close" ) );
		_CLOSE.setScaleType( ImageView.ScaleType.FIT_XY );
		UtilPos.setpos(context, _CLOSE, 550, 120, 70, 74);
		windowFrame.addView( _CLOSE );
		
		arrowFrame = new FrameLayout( context );
		arrowFrame.setVisibility( View.GONE );
		frame.addView( arrowFrame );
		
		// The ten arrows are made once and reused; openRequest only re-animates them, and each of
		// its pos rows must hold exactly ten pairs to match.
		for( int i=0;i<10;i++)
		{
			ImageView one = new ImageView( context );
			one.setImageResource(Util.getDrawableId( context, "icon_yazirushi" ) );
			one.setScaleType( ImageView.ScaleType.FIT_XY );
			// Placing at the origin gives only the size and setpos's vertical shift; the visible
			// spot comes from the translate animation in openRequest.
			UtilPos.setpos(context, one, 0, 0, 42, 32);
			one.bringToFront();
			arrowFrame.addView( one );
			_arrow.add( one );
		}
		
		blackFrame = new FrameLayout( context );
		blackFrame.setVisibility( View.GONE );
		frame.addView( blackFrame );
		
		{
			View one = new View( context );
			// FrameLayout children added without layout params fill their parent, so this tint
			// dims everything under the arrows and window.
			one.setBackgroundColor(0x80000000);
			blackFrame.addView( one );
		}
	}
	
	public void destroy() {
		// Cancelling first stops further redraws being scheduled against arrowFrame.
		if( _timer != null ){
			_timer.cancel();
			_timer = null;
		}
		if(blackFrame != null){
			blackFrame.removeAllViews();
			blackFrame = null;
		}
		
		if(arrowFrame != null){
			arrowFrame.removeAllViews();
			arrowFrame = null;
		}
		

		// The frames are only emptied and dropped here; after destroy the object must not be
		// reused, since openRequest, closeArrowRequest and onClick use them without null checks.
		if(windowFrame != null){
			windowFrame.removeAllViews();
			windowFrame = null;
		}
		
		_HELP = null;
		_CLOSE = null;
		_arrow.clear();
	}
	
	//---------------------------------------------------
	// チュートリアル画面の表示
	//---------------------------------------------------
	public void openRequest( int openScene ){
		// openScene also must not exceed 11, the last row of each table below.
		if( openScene < 0 ){
			return;
		}
		// Each row is {step to show, step that must already be done}; -1 means no prerequisite.
		// Example: openScene 2 gives step 2 with prerequisite 1, so it opens only when
		// TutorialStep1 is set and TutorialStep2 is not.
		final int[][] targetFlg = {	/* start */{ SCENE_SHOP,						-1 },							//スタート
									/* #1 */	{ SCENE_GET_SYOKUZAI,				SCENE_SHOP, 			},				//ショップ
									/* #2 */	{ SCENE_GET_SYOKUZAI_DONE,			SCENE_GET_SYOKUZAI },						//素材ゲット完了
									/* #3 */	{ SCENE_START_RECIPE,				SCENE_GET_SYOKUZAI_DONE},					//開発開始
									/* #4 */	{ SCENE_START_KAIHATSU,				SCENE_START_RECIPE},						//食材選択
									/* #5 */	{ SCENE_SELECT_TYOURI,				SCENE_START_KAIHATSU},						//調理法を選択
									/* #6 */	{ SCENE_KAIHATSU_FAILED,			SCENE_SELECT_TYOURI,	},				//開発完了
									/* #7 */	{ SCENE_KAIHATSU_SUCCESS,			SCENE_SELECT_TYOURI,	},				//成功へ
									/* #8 */	{ 8,								999,					},				//商品製造
									/* #9 */	{ SCENE_CREATING_PRODUCTS,			8,						},				//図鑑画面
									/* #10 */	{ SCENE_START_SALE,					SCENE_KAIHATSU_SUCCESS,	},							//お店へ行ってねイベント
									/* #11 */	{ SCENE_MACHI,						SCENE_START_SALE},};							//エキベン販売へ
		
		int _tar = targetFlg[openScene][0];
		int _targetbaseflg = targetFlg[openScene][1];
		
		boolean uconfirm = false;
		uconfirm = UpdatePrefDAO.getTutorialStepFlg( windowFrame.getContext(), _tar );
		// A step already marked done is never shown again.
		if( uconfirm == true ){
			return;
		}
		if( _targetbaseflg >= 0){
			boolean cfirm = false;
			cfirm = UpdatePrefDAO.getTutorialStepFlg( windowFrame.getContext(), _targetbaseflg );
			if(cfirm == false){
				return;
			}
		}
		
		//ターゲットフラグ
		_targetFlg = _tar;		

		//画像を設定
		Context context = windowFrame.getContext();
		final int[] resid = {
				/* 00 */	Util.getDrawableId(context,  "help1" ),
				/* 01 */	Util.getDrawableId(context,  "help2" ),
				/* 02 */	Util.getDrawableId(context,  "help3" ),
				/* 03 */	Util.getDrawableId(context,  "help4" ),
				/* 04 */	Util.getDrawableId(context,  "help5" ),
				/* 05 */	Util.getDrawableId(context,  "help6" ),
				/* 06 */	Util.getDrawableId(context,  "help7" ),
				/* 07 */	Util.getDrawableId(context,  "help8" ),
				/* 08 */	Util.getDrawableId(context,  "help9" ),
				/* 09 */	Util.getDrawableId(context,  "help10" ),
				/* 10 */	Util.getDrawableId(context,  "help11" ),
				/* 11 */	Util.getDrawableId(context,  "help12" )};
		// The help image is chosen by the row index, not by the step id.
		_HELP.setImageResource( resid[openScene] );
				
		//配置
		final int[][][] pos = {
				/* s */			{ {45,770},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999} },
				/* 1 */			{ {100,20},{150,130},{410,130},{120,220},{300,400},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999} },
				/* 2 */			{ {170,770},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999} },
				/* 3 */			{ {55,30},{540,30},{520,180},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999} },				
				/* 4 */			{ {90,160},{300,160},{500,160},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999} },
				/* 5 */			{ {90,290},{300,290},{500,290},{90,510},{300,510},{500,510},{-999,-999},{-999,-999},{-999,-999},{-999,-999} },
				/* 6 */			{ {-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999} },
				/* 7 */			{ {310,670},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999} },
				/* 8 */			{ {-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999} },
				/* 9 */			{ {40,-65},{560,-65},{540,75},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999} },
				/* 10 */		{ {422,770},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999} },
				/* 11 */		{ {160,60},{430,60},{160,360},{430,360},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999},{-999,-999} },
				};
				
		{
			int cnt = 0;
			// The arrows are walked in creation order, so pair cnt drives the cnt-th arrow.
			for( ImageView one : _arrow )	{
				int x = pos[openScene][cnt][0];
				int y = pos[openScene][cnt][1];
				cnt++;
				//アニメ
				context = arrowFrame.getContext();
				int _fx = UtilPos.getDisplayX(context, x);
				int _fy = UtilPos.getDisplayY(context, y);
				int _tx = UtilPos.getDisplayX(context, (x));
				int _ty = UtilPos.getDisplayY(context, (y+40));
				// The offsets add to the vertical shift setpos gave each arrow, so the arrow rests
				// where setpos(x, y) would put it and bobs 40 game units down and back each
				// second. Example: x 100, y 20 on a display twice as wide as SUPPORTSIZEX moves
				// from (200, 40) to (200, 120) pixels.
				TranslateAnimation translateAnim  = new TranslateAnimation(_fx, _tx, _fy, _ty);
				translateAnim.setRepeatMode( Animation.REVERSE );
				translateAnim.setRepeatCount( Animation.INFINITE );
				translateAnim.setInterpolator( new AccelerateDecelerateInterpolator() );
				translateAnim.setDuration( 1000 );
				// setAnimation only attaches the animation; it advances as the layer is redrawn,
				// which the timer below keeps requesting.
				one.setAnimation( translateAnim );
			}
		}

		// Only one timer runs however often openRequest is called; postInvalidate is used because
		// the task runs on the Timer's own thread.
		if( _timer == null ){
			_timer = new Timer();
			_timer.schedule( new TimerTask(){
				@Override
				public void run() {
					if( arrowFrame != null ){
						arrowFrame.postInvalidate();
					}
				}}, 0, 60 );
		}
		// Raising in this order leaves the window on top and the arrows above the dimmer.
		blackFrame.setVisibility(View.VISIBLE);
		blackFrame.bringToFront();
		
		arrowFrame.setVisibility(View.VISIBLE);
		arrowFrame.bringToFront();
		
		windowFrame.setVisibility( View.VISIBLE );
		windowFrame.bringToFront();
	}
	
	/**
	 * Hides all three layers and stops the redraw timer without marking the current step done.
	 */
	public void closeArrowRequest(){
		if( _timer != null ){
			_timer.cancel();
			_timer = null;
		}
		
		windowFrame.setVisibility( View.GONE );
		arrowFrame.setVisibility( View.GONE );
		blackFrame.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View arg0) {
		// The arrows and timer stay active here; only closeArrowRequest hides them. Marking the
		// step lets later steps that need it as prerequisite open.
		windowFrame.setVisibility( View.GONE );
		blackFrame.setVisibility(View.GONE);
		
		UpdatePrefDAO.setTutorialStepFlg(windowFrame.getContext(), _targetFlg );
	}

	
}
