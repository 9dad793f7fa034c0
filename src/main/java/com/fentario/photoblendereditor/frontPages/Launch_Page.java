package com.fentario.photoblendereditor.frontPages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.fentario.photoblendereditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher. Sets up the interstitial state every screen's ad gate reads, then opens Start_Page.
 */
public class Launch_Page extends Activity {
	public static InterstitialAd interstitialAd;
	/** Interstitials closed so far; raised by the gates' onAdClosed. */
	public static int launchCount = 0;
	/** True once adTimer has run out; the gates then allow the next interstitial. */
	public static boolean timerFinished = false;
	/** Restarted by the gates after each closed interstitial. */
	public static CountDownTimer adTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interstitialAd = new InterstitialAd(getApplicationContext());
		interstitialAd.loadAd(new AdRequest.Builder()
				.addTestDevice(getString(R.string.device_id))
				.build());
		adTimer = new CountDownTimer(30000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				timerFinished = true;
			}
		};
		adTimer.start();
		startActivity(new Intent(this, Start_Page.class));
		finish();
	}
}
