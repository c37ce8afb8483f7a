/*
 * Hosts the four-page pager and the shared title view that the pages write to, and settles storage
 * permission for the junk cleaner. onCreate sets JunkCleaner_Fragment.isPermission at once when
 * both storage permissions are held, or else asks for them; onRequestPermissionsResult then sets
 * the flag from the answer, matched by the same request code.
 */
package com.dorratia.cache.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorratia.cache.app.Fragments.JunkCleaner_Fragment;
import com.dorratia.cache.app.PagerAdapter.SimplePagerAdapter;

public class MainActivity extends FragmentActivity {
    // The shared title; each page sets it when it becomes visible.
    public static TextView name;
    /**
     * Read and write together; the check, the request and the tests all use this same pair.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Assigned before the adapter is set, so pages that become visible can already write their
        // title into it.
        name = (TextView) findViewById(R.id.name);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new SimplePagerAdapter(getSupportFragmentManager(), 4));

        if (checkSelfPermission(STORAGE[0]) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
            JunkCleaner_Fragment.isPermission = true;
        } else {
            requestPermissions(STORAGE, JunkCleaner_Fragment.RC_HANDLE_PERMISSIONA_ALL);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == JunkCleaner_Fragment.RC_HANDLE_PERMISSIONA_ALL) {
            // Starts false for an empty result, which a cancelled request can give; any denial
            // then clears it, e.g. granted plus denied gives false.
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            JunkCleaner_Fragment.isPermission = all;
        }
    }
}
