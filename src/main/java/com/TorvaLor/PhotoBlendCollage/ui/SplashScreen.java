/*
 * Shows a full-screen splash image while an interstitial ad loads, then moves to MainActivity. A
 * 3-second timer and the ad listener race to go on, and whichever runs first sets splashDone so
 * the other stops. startMainActivity starts MainActivity at most once before finishing this
 * screen. onPause and onResume keep the flow going when the user leaves and returns.
 */
package com.TorvaLor.PhotoBlendCollage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.TorvaLor.PhotoBlendCollage.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {
    boolean shouldStartMain = true;
    private InterstitialAd interstitialAd;
    private Timer timer;
    private boolean splashDone = false;

    /**
     * finish runs even when MainActivity was already started, so a second call only closes this
     * screen.
     */
    private void startMainActivity() {
        if (this.shouldStartMain) {
            startActivity(new Intent(this, MainActivity.class));
            this.shouldStartMain = false;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.splash);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentView(icon);
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.add_intra));
        this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            // This override of a(int) moves on at once, without waiting for the timer.
            @Override
            public void a(int i) {
                SplashScreen.this.startMainActivity();
            }

            // b() shows the ad in place of the timer moving on, unless the timer's task has
            // already set splashDone.
            @Override
            public void b() {
                if (!SplashScreen.this.splashDone) {
                    SplashScreen.this.timer.cancel();
                    // A timer task already running can't be cancelled; this keeps it from moving on.
                    SplashScreen.this.splashDone = true;
                    SplashScreen.this.interstitialAd.show();
                }
            }
        });
        AdRequest request = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(request);

        this.timer = new Timer();
        // Timer tasks run off the UI thread, so the splashDone check and startMainActivity are
        // posted to the UI thread.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SplashScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!SplashScreen.this.splashDone) {
                            SplashScreen.this.splashDone = true;
                            SplashScreen.this.startMainActivity();
                        }
                    }
                });

            }


        }, 3000);
    }

    /**
     * A cancelled Timer can't be rescheduled, so splashDone is set here and onResume moves on
     * directly instead of waiting again.
     */
    @Override
    public void onPause() {
        this.timer.cancel();
        this.splashDone = true;
        super.onPause();
    }

    /**
     * When interstitialAd.a() is true the ad is shown; otherwise a return after onPause goes
     * straight to MainActivity. On the first resume splashDone is still false, so nothing happens
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.interstitialAd.a()) {

            this.interstitialAd.show();
        } else if (this.splashDone) {
            startMainActivity();
        }
    }
}
