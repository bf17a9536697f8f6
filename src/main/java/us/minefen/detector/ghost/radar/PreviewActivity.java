/*
 * Runs a looping ghost preview. While the screen is resumed, a background thread sleeps one second
 * at a time and posts a tick to the main thread. Over a 28-tick cycle, those ticks step up the
 * vibration, play a laugh and switch the ghost view's mode. onResume starts the thread and a
 * looping melody, and onPause stops both, releases the players and cancels vibration. On the third
 * cycle an interstitial ad is shown.
 */
package us.minefen.detector.ghost.radar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class PreviewActivity extends Activity {

	private  Vibrator vibrator;
	/**
	 * Each pattern is delay, on, off in milliseconds. Passing repeat index 0 to vibrate loops the
	 * on/off pair until cancel is called.
	 */
	private long [] slowPattern = {0,500,500};
	private long [] mediumPattern = {0,300,300};
	private long [] fastPattern = {0,100,100};
	private GhostView ghostView;
	private MediaPlayer melodyPlayer, laughPlayer;
	private Thread timerThread;
	private boolean running = true;
	/**
	 * Seconds elapsed in the current cycle, from 1 to 28 and then reset to 0. It is changed only
	 * inside runnables posted to the main-thread handler.
	 */
	private int ticks = 0;
	private SharedPreferences prefs;
	Interstitial interstitialAd;
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Never reset, so showAd fires only once per activity instance, when the count reaches 3.
	 */
	private int cycleCount = 0;
	
	/**
	 * On API 14 and up, shows the Appnext interstitial if one is loaded, otherwise the StartApp
	 * ad. Whichever was used is reloaded so a later call has one ready.
	 */
	private void showAd() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (interstitialAd.isAdLoaded()) {
				interstitialAd.showAd();
				interstitialAd.loadAd();
			} else {
				startAppAd.showAd();
				startAppAd.loadAd();
				interstitialAd.loadAd();
			}
		} else {
			startAppAd.showAd();
			startAppAd.loadAd();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 

		StartAppSDK.init(this, FirstActivity.startAppId, true);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		    // The interstitial is created only on API 14 and up, so it stays null on older
		    // devices; showAd checks the same version before touching it.
		    interstitialAd = new Interstitial(this, FirstActivity.adUnitId);
		    interstitialAd.loadAd();
		    interstitialAd.setOnAdErrorCallback(new OnAdError() {
			
		    	@Override
		    	public void adError(String error) {
		    		// If the interstitial fails to load, StartApp is preloaded so the fallback in
		    		// showAd has an ad.
		    		startAppAd.loadAd();
		    	}
		    });
        }
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE); 
		ghostView = findViewById(R.id.ghosts);
	}

	private void startTimer() {
		// The Handler binds to the thread calling startTimer, which is the main thread from
		// onResume. Posted ticks can therefore touch views, players and the vibrator.
		final Handler handler = new Handler();
		timerThread = new Thread(new Runnable() {

			public void run() {
				while (running) {
					try {
						// The interrupt from onPause ends this sleep and the loop.
						Thread.sleep(1000);
						handler.post(new Runnable() {

							public void run() {
								ticks++;
								// Example cycle: tick 1 cancels vibration, 9 starts slow, 14
								// medium, 22 fast plus the laugh and mode 1, 24 mode 2, and 28
								// mode 3. Tick 28 also resets ticks, so the next second is tick 1
								// again.
								if (ticks == 1) {
									cycleCount++;
									if (cycleCount == 3) {
										showAd();
									}
									try {
										vibrator.cancel();
									} catch (Exception e){}
								} else 
									if (ticks == 9) {
									try {
										vibrator.vibrate(slowPattern,0);
									} catch (Exception e){}
								} else {
									if (ticks == 14) {
										try {
											vibrator.cancel();
											vibrator.vibrate(mediumPattern,0);
										} catch (Exception e) {}
									} else {
										if (ticks == 22) {
											try {
												vibrator.cancel();
												vibrator.vibrate(fastPattern,0);
											} catch (Exception e) {}	
											// Releases the previous cycle's laugh player before
											// creating another.
											if (laughPlayer != null) laughPlayer.release();
											laughPlayer = MediaPlayer.create(PreviewActivity.this, R.raw.laugh);
											laughPlayer.start();
											if (ghostView != null) {
												ghostView.setMode(1);
											}
										} else {
											if (ticks == 24) {
												if (ghostView != null) {
													ghostView.setMode(2);
												}
											} else {
												if (ticks == 28) {
													if (ghostView != null) {
														ghostView.setMode(3);
													}
													ticks = 0;
												}
											}
										}
									}
								}							
							}
						});
					} catch (Exception e) {break;}
				}
			}
		});

		timerThread.start();

	}	
	
    @Override
    protected void onResume() {
       super.onResume();
       // onPause cleared the flag, so it must be set again before a fresh thread is started.
       running = true;
       try {
    	   startTimer();
       } catch (Exception e) {}
		melodyPlayer = MediaPlayer.create(PreviewActivity.this, R.raw.melody);
		melodyPlayer.setLooping(true);
		melodyPlayer.start();
	} 
     
    @Override
    protected void onPause(){
    	
       super.onPause();
       running = false;
       try {
    	   // Each try swallows the failure when a player was never created, such as laughPlayer
    	   // before tick 22.
    	   melodyPlayer.release();
    	   melodyPlayer = null;
       } catch (Exception e) {}
       try {
    	   laughPlayer.release();
    	   laughPlayer = null;
       } catch (Exception e) {}
       if (timerThread != null) {
    	   timerThread.interrupt();
       }
       try {
    	   vibrator.cancel();
       } catch (Exception e) {}
    }
	
}
