/*
 * Shows a guide of four full-screen images in a ViewFlipper that the user pages through with
 * horizontal flings. A row of dots marks the current page, and an enter button appears on the last
 * page. Touch events pass to a GestureDetector, whose onFling changes the page, toggles the button
 * and then refreshes the dots. A forward fling on the last page, or a tap on the button, opens
 * TabCollectActivity with INDEX 1 and finishes this activity.
 */
package com.example.xingfu360camera_2018;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.scroll.TabCollectActivity;

public class PreviewActivity extends BaseActivity implements GestureDetector.OnGestureListener,View.OnClickListener {

	private ImageView imageView = null;
	private LinearLayout dot_LO=null; 
    private ViewFlipper flipper; 
    /**
     * Receives every touch from onTouchEvent and calls back into this activity's gesture methods.
     */
    GestureDetector detector;
    /**
     * Direction codes for display_button; RIGHT is passed for a leftward, forward swipe and LEFT
     * for a rightward, backward one.
     */
    private final int RIGHT = 0;
    private final int LEFT = 1;
    private String TAG="PreviewActivity";
 
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);
        init();
    }
    
    /**
     * 初始化图片的按钮
     * */
    private void init() {
    	detector = new GestureDetector(this);
    	imageView=(ImageView)findViewById(R.id.go_into);
        flipper = (ViewFlipper)findViewById(R.id.flipper);
        dot_LO=(LinearLayout)findViewById(R.id.dot_LO);
        imageView.setOnClickListener(this);
        flipper.addView(getImageView(R.drawable.guide_01));
        flipper.addView(getImageView(R.drawable.guide_02));
        flipper.addView(getImageView(R.drawable.guide_03));
        flipper.addView(getImageView(R.drawable.guide_04));
		// Adds one dot per flipper page, so all pages must be added above this loop to get a dot.
		for (int i = 0; i < flipper.getChildCount(); i++) {
			ImageView imageView = new ImageView(mAc);
			imageView.setBackgroundDrawable(mAc.getResources().getDrawable(
					R.drawable.dot_pressed));
			dot_LO.addView(imageView);
		}
		updateDot(0);
        flipper.setDisplayedChild(0);
    }
    
    /**
     * 创建图片
     */
    private View getImageView(int id){
    	ImageView imgView=new ImageView(this);
    	imgView.setImageResource(id);
        // FILL_PARENT with FIT_XY stretches each image over the whole flipper, ignoring aspect
        // ratio.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);		
        imgView.setLayoutParams(layoutParams);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imgView;
    }
    
	/**
	 * 设置点的状态
	 * 
	 * @param which
	 *            which view selected
	 */
	private void updateDot(int which) {

		for (int i = 0; i < dot_LO.getChildCount(); i++) {
			View view = dot_LO.getChildAt(i);
			// The current page's dot gets dot_normal and every other dot gets dot_pressed; dot
			// order matches page order.
			if (i == which) {
				Drawable b = mAc.getResources().getDrawable(
						R.drawable.dot_normal);
				view.setBackgroundDrawable(b);
			} else {
				Drawable b = mAc.getResources().getDrawable(
						R.drawable.dot_pressed);
				view.setBackgroundDrawable(b);
			}
		}
	
	}


    @Override
    public boolean onTouchEvent(MotionEvent event) {
            // Every touch goes to the detector, and its return value becomes this method's.
            return detector.onTouchEvent(event);
    }

        

    @Override
    public boolean onDown(MotionEvent e) {

            return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
        // A fling counts as a swipe only if it moves more than 120 px horizontally, e.g. from
        // x=500 to x=300 is 200 px forward; vertical movement and velocity are ignored.
        if (e1.getX() - e2.getX() > 120) {//向左滑动
            flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_out));            
            // On the last page a forward swipe leaves the guide instead of wrapping to the first
            // image.
            if(flipper.getDisplayedChild()==(flipper.getChildCount()-1)){
            	Toast.makeText(getApplicationContext(), "正在努力加载...",
						Toast.LENGTH_SHORT).show();
            	Intent intent=new Intent();
        		intent.putExtra("INDEX", 1);
        		intent.setClass(this, TabCollectActivity.class);
        		startActivity(intent);// 跳转
        		finish();
   
            }
            else{
	            flipper.showNext();
            }
            // Called after the page change, so display_button checks the newly shown page.
            display_button(RIGHT,R.anim.push_left_in);
        } else if (e2.getX() - e1.getX() > 120) {//向右滑动:
            flipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_out));
            // On the first page a backward swipe changes nothing, though the animations are
            // already set.
            if(flipper.getDisplayedChild()==0){
            }
            else{
	            flipper.showPrevious();
            }
            display_button(LEFT,R.anim.push_right_out);
        }
        // Runs after every fling, including ones under the 120 px threshold.
        updateDot(flipper.getDisplayedChild());        
        return false;
    }



	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


	/**
	 * With four pages: going forward from page 2 to 3 makes the button visible, and going back
	 * from 3 to 2 (count minus 2) hides it; other moves leave it unchanged.
	 */
	private void display_button(int fangxiang,int anim){
		
		switch(fangxiang){
		case RIGHT:
			if(flipper.getDisplayedChild()==(flipper.getChildCount()-1)){
				imageView.setAnimation(AnimationUtils.loadAnimation(this,anim));
				imageView.setVisibility(View.VISIBLE);
			}
			break;
		case LEFT:
			if(flipper.getDisplayedChild()==(flipper.getChildCount()-2)){
				imageView.setVisibility(View.GONE);
				imageView.setAnimation(AnimationUtils.loadAnimation(this,anim));
			}
			break;
		default:
			Log.e(TAG, "木有这种情况滴");
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Same exit as a forward swipe on the last page: INDEX 1 is passed, then this activity
		// finishes so back does not return here.
		case R.id.go_into:
			Toast.makeText(getApplicationContext(), "正在努力加载...",
							Toast.LENGTH_SHORT).show();
	    	Intent intent =new Intent();
			intent.putExtra("INDEX", 1);
			intent.setClass(this, TabCollectActivity.class);
			startActivity(intent);// 跳转
			finish();
		break;
		default:
		break;
		}
	}

}
