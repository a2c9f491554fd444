/*
 * Runs the three-page guide shown on first launch: three inflated layouts go into a ViewPager, the
 * selected page index is tracked, and every touch passes through a GestureDetector first. A
 * leftward horizontal fling on the last page clears the first-launch flag and opens
 * NewMainActivity. On creation it also has DBHelper build the city database.
 */
package com.lanmevel.ssd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.lanmevel.ssd.Activity.NewMainActivity;
import com.lanmevel.ssd.Adapter.MyPagerAdapter;
import com.lanmevel.ssd.city.DBHelper;

import java.io.IOException;
import java.util.ArrayList;

public class WelcomFirst extends Activity {
	private Context context;
	private ViewPager viewPager;
	xnApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom_first);
		context = this;
		app = ((xnApplication) getApplication());

		// Must exist before any touch arrives, because dispatchTouchEvent dereferences it for
		// every event.
		gestureDetector = new GestureDetector(new GuideViewTouch());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A swipe must cover a quarter of the screen width; on a 1080-pixel-wide screen that is
		// 270 pixels.
		swipeThreshold = dm.widthPixels / 4;

		LayoutInflater inflater = LayoutInflater.from(this);
		View view_one = inflater.inflate(R.layout.welcom_one, null);
		View view_two = inflater.inflate(R.layout.welcom_two, null);
		View view_three = inflater.inflate(R.layout.welcom_three, null);

		viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		ArrayList<View> listViews = new ArrayList<View>();
		listViews.add(view_one);
		listViews.add(view_two);
		listViews.add(view_three);

		MyPagerAdapter adapter = new MyPagerAdapter(listViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Read by onFling, which reacts only when index 2, the last page, is showing.
				currentPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		DBHelper dbHelper = new DBHelper(WelcomFirst.this , 4) ;
		// An IOException is only printed, so the guide still appears even if the database could
		// not be created.
		try {
			dbHelper.createDatabase() ;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a qualifying fling makes the detector return true; that event is then turned into
		// ACTION_CANCEL so the ViewPager drops its drag instead of also scrolling while the guide
		// closes.
		if (gestureDetector.onTouchEvent(ev))
			ev.setAction(MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(ev);
	}

	private GestureDetector gestureDetector;
	/**
	 * Starts at 0 because the pager opens on its first page.
	 */
	private int currentPage = 0;
	private int swipeThreshold;

	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Two tests must pass: horizontal travel must beat vertical travel, and start X minus
			// end X must be at least swipeThreshold. With a threshold of 270, a move from x=900 to
			// x=500 gives 400 and closes the guide. A rightward move of the same length gives
			// -400, which passes the outer check but not the inner one, so false is returned and
			// the pager handles it.
			boolean isFling = false;
			// only the last guide page reacts to flings
			if (currentPage != 2)
				return isFling;

			// Magnitude check
			if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())
					&& ((e1.getX() - e2.getX() <= -swipeThreshold) || (e1
							.getX() - e2.getX() >= swipeThreshold))) {
				// to left
				if ((e1.getX() - e2.getX()) >= swipeThreshold) {
					finishGuide();
					isFling = true;
				}
			}
			return isFling;
		}
	}

	/**
	 * Writing the flag before leaving makes the next WelcomActivity go straight to the main
	 * screen; finish keeps the guide out of the back stack.
	 */
	private void finishGuide() {
		app.setFirstLaunch(context, false);
		startActivity(new Intent(context, NewMainActivity.class));
		finish();
	}
}
