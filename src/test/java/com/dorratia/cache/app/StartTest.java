/*
 * Checks the start path and MainActivity's own work under Robolectric: the launcher intent
 * reaching the splash and then MainActivity, the four pages with their titles in the shared title
 * view, and the storage permission flag set either at once or from the answer. reset clears that
 * static flag before each test, because it lives on across tests in the same JVM and would
 * otherwise let one test's grant leak into the next.
 */
package com.dorratia.cache.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import com.dorratia.cache.app.Fragments.JunkCleaner_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        JunkCleaner_Fragment.isPermission = false;
    }

    /** The README's start: the launcher's intent opens the splash, which goes on into MainActivity. */
    @Test
    public void launchOpensMainActivityWithFourPages() {
        // Uses the manifest's launcher intent, so the test also requires the splash to be the
        // launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // The splash must have started MainActivity and be finishing, so it does not stay on the
        // back stack.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built with the splash's own intent, so MainActivity starts the way a user's launch
        // starts it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Page 0 becomes visible during setup and writes its title through setUserVisibleHint.
        assertEquals("Phone Booster", MainActivity.name.getText().toString());
        // Prints the app name, current title and page count to the test output for a human reading
        // the run.
        System.out.println("Started " + app.getString(R.string.app_name) + ": " + MainActivity.name.getText()
                + ", page 1 of " + pager.getAdapter().getCount());
    }

    @Test
    public void titleFollowsTheVisiblePage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        String[] titles = {"Phone Booster", "Junk Cleaner", "Battery Saver", "CPU Cooler"};
        // Walks from page 3 down to 0 so every step changes the page, including the return to page
        // 0 whose title must be written again after the others replaced it.
        for (int page = 3; page >= 0; page--) {
            pager.setCurrentItem(page, false);
            assertEquals(titles[page], MainActivity.name.getText().toString());
        }
    }

    @Test
    public void grantedStorageSetsPermissionAtOnce() {
        // Granted before onCreate, so no request is made and the flag is set directly.
        shadowOf(app).grantPermissions(MainActivity.STORAGE);
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(JunkCleaner_Fragment.isPermission);
    }

    @Test
    public void missingStorageIsRequestedAndSetByTheAnswer() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Nothing is granted, so onCreate asks, and the shadow records that request with its code.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(JunkCleaner_Fragment.RC_HANDLE_PERMISSIONA_ALL, request.requestCode);
        assertFalse(JunkCleaner_Fragment.isPermission);

        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // One denial out of two keeps the flag false; the second answer, both granted, then sets
        // it true.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, denied});
        assertFalse(JunkCleaner_Fragment.isPermission);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, granted});
        assertTrue(JunkCleaner_Fragment.isPermission);
    }
}
