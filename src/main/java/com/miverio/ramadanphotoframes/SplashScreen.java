package com.miverio.ramadanphotoframes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher. It loads the interstitial that the editor shows after a save, then opens the
 * home screen.
 */
public class SplashScreen extends AppCompatActivity {

    public static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstial_id_Save));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
