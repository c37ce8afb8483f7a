/*
 * Launch entry that forwards at once to MainActivity and finishes itself, so Back from
 * MainActivity leaves the app; it also holds the static pending-junk flag.
 */
package com.dorratia.cache.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreenActivity extends Activity {
    // True while junk is pending; the junk cleaner clears it and JunkAlaram1 sets it again.
    public static boolean cleanEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
