/*
 * A horizontal marquee that scrolls two copies of the same text in a loop and ignores user
 * touches. After inflation, didLoadView must run before setText, to find both text views and give
 * the first a right margin. setText fills both copies and later hides the second and disables
 * scrolling if the text fits. startScrolling posts a runnable that advances by speed times elapsed
 * time about every 16 ms. onScrollChanged shifts the position back once it passes the second copy,
 * so the text appears to repeat.
 */
package com.obroria.retos.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroria.retosnovelas.R;

public class ScrollTextView extends HorizontalScrollView{

	private TextView textView1, textView2;
	
	// scroll speed in pixels per millisecond
	private float speed = 1f/100f;
	
	private float currentScroll;
	
	private boolean isScrollable = true;

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Replaces the default: width/10000 pixels per millisecond is one screen width every 10
		// seconds, e.g. 0.108 px/ms on a 1080-pixel screen.
		speed = context.getResources().getDisplayMetrics().widthPixels/10000f; 
	}
	
	public void didLoadView(){
		textView1 = (TextView) findViewById(R.id.scroll_textview_1);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView1.getLayoutParams();
		// The gap between copies is 50/320 of screen width, e.g. 1080*50/320 = 168 pixels after
		// integer truncation.
		params.rightMargin = getContext().getResources().getDisplayMetrics().widthPixels * 50 / 320;
		textView2 = (TextView) findViewById(R.id.scroll_textview_2);
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent ev){
		// Not consuming touches means the user cannot drag the text.
		return false;
	}
	
	 @Override
	 protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		 super.onScrollChanged(l, t, oldl, oldt);
		 // wrap around once the second copy of the text reaches the left edge
		 if(l > textView2.getLeft()){
			 // The view at offset l past the second copy's left edge looks the same as offset l
			 // minus that edge, so the loop has no visible jump.
			 currentScroll = l - textView2.getLeft();
		 }
	 }
	 
	
	public void setText(String text){
		textView1.setText(text);
        textView2.setText(text);
        // UNSPECIFIED measuring gives the text's full single-line width, which is compared against
        // this view's width.
        textView1.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Posted to the message queue so the comparison runs later rather than inside setText.
        post(new Runnable() {
            public void run() {
                isScrollable = textView1.getMeasuredWidth() > getMeasuredWidth();
                if(!isScrollable){
                	textView2.setVisibility(View.INVISIBLE);
                } else {
                	textView2.setVisibility(View.VISIBLE);
                }
            }
        });
	}
	
	public void startScrolling(int delayMillis){
		currentScroll = 0;
		// A zero timestamp makes the first tick scroll to the start position without adding
		// elapsed time.
		timeAtLastScroll = 0;
		postDelayed(scrollRunnable, delayMillis);
	}
	
	public void stopScrolling(){
		// Each tick re-posts itself, so removing the pending one stops the loop.
		removeCallbacks(scrollRunnable);
	}
	
	public void resetScroll(){
		stopScrolling();
		scrollTo(0, 0);
	}

	private long timeAtLastScroll;	
	
	private Runnable scrollRunnable = new Runnable() {
		public void run() {
			// When the text fits, the runnable stops re-posting and scrolling ends until
			// startScrolling runs again.
			if(isScrollable){
				if(timeAtLastScroll != 0){
					// At 0.108 px/ms, a 16 ms frame adds about 1.7 pixels; the float keeps
					// fractional progress that scrollTo truncates.
					currentScroll += (speed*(System.currentTimeMillis() - timeAtLastScroll));
				}
				scrollTo((int)currentScroll, 0);
				timeAtLastScroll = System.currentTimeMillis();
				postDelayed(scrollRunnable, 16);
			}
		}
	};
}
