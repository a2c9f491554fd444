/*
 * Shows the splash layout, reads the first-launch flag and reloads the saved login into the shared
 * application object, then after two seconds opens either the guide pages (WelcomFirst) or
 * NewMainActivity. It then finishes itself so Back does not return to the splash.
 */
package com.lanmevel.ssd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lanmevel.ssd.Activity.NewMainActivity;

public class WelcomActivity extends Activity {

	private String appKey = "YOUR_UMENG_APP_KEY";
	private String appSecret = "YOUR_TALKINGDATA_APP_ID";
	
	private xnApplication app;
	private Context context;
	private boolean firstLaunch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = ((xnApplication) getApplication());
		context = this;
		// The flag is read once here, so run() uses its value from the moment the splash was
		// created.
		firstLaunch = app.isFirstLaunch(context);
		app.loadLogin();
		
		setContentView(R.layout.welcom_activity);
		postLoadMain(2000);
	}

	private void postLoadMain(int delay) {
		// A Handler built without a Looper binds to the current thread's; onCreate runs on the
		// main thread, so run() also executes on the UI thread, where starting activities is
		// allowed.
		new Handler().postDelayed(new LoadMainActivity(), delay);
	}

	private class LoadMainActivity implements Runnable {

		@Override
		public void run() {
			// first launch shows the guide pages, otherwise go straight to the main screen
			if (firstLaunch) {
				Intent intent = new Intent(WelcomActivity.this,
						WelcomFirst.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(WelcomActivity.this,
						NewMainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

}
