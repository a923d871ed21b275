package com.lornelia.airbones.lornelia;

import android.os.Bundle;

/**
 * Launcher screen: shows the splash layout and starts the SplashThread, which opens MainActivity
 * after a short delay. The manifest keeps it out of the history.
 */
public class SplashActivity extends AirbonsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_splash);

        // Only a fresh start waits; a recreated splash would open MainActivity twice.
        if (savedInstanceState == null) {
            new SplashThread(this).start();
        }
    }
}
