/*
 * Result screen after a clean: reads the amount that the junk cleaner put in the "junk" extra and
 * shows it as megabytes cleaned.
 */
package com.dorratia.cache.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Shows the amount of junk that the junk cleaner handed on in the extra "junk", as cleaned. */
public class JunkScan extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junk_scan);
        TextView cleaned = (TextView) findViewById(R.id.cleaned);
        // The extra arrives as text, e.g. "3" shows "3 MB of junk files cleaned"; a missing extra
        // would show "null".
        cleaned.setText(getIntent().getStringExtra("junk") + " MB of junk files cleaned");
    }
}
