/*
 * Drives the junk cleaner page through MainActivity under Robolectric, with real files on the
 * emulated external storage, and checks its two looks, the clean click with and without
 * permission, the reminder broadcast and the scan screen. Each test builds files with touch, opens
 * the page, acts, then reads images, texts, started activities, dialogs, toasts, preferences and
 * alarms from Robolectric shadows. The static flags in SplashScreenActivity and
 * JunkCleaner_Fragment outlive a single test, so reset puts them back before each one.
 */
package com.dorratia.cache.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorratia.cache.app.Fragments.JunkCleaner_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * The per-app folders sit under Android/data on external storage; the tests expect the cleaner
     * to look in cache, tmp and files/cache there.
     */
    private final File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
    private final File appDir = new File(data, "com.dorratia.cache.app");
    /**
     * 1048576 bytes; the product fits in an int before it widens to long.
     */
    private static final long MB = 1024 * 1024;

    @Before
    public void reset() {
        // Statics survive between tests in one JVM; without this a test that cleans or grants
        // would change the next test's starting look.
        SplashScreenActivity.cleanEnabled = true;
        JunkCleaner_Fragment.isPermission = false;
    }

    /** Opens MainActivity and pages to the junk cleaner, as a user would. */
    private void openJunkPage() {
        main = Robolectric.setupActivity(MainActivity.class);
        // Drops anything started during setup, so getNextStartedActivity later sees only what the
        // click starts.
        shadowOf(main).clearNextStartedActivities();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
        // Runs posted work so the page's views and visibility callbacks are done before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return (TextView) main.findViewById(id);
    }

    private int image(int id) {
        // Compares by the resource id the drawable came from, since the drawables themselves
        // differ per inflation.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertImages(int brush, int button, int circle) {
        assertEquals(brush, image(R.id.mainbrush));
        assertEquals(button, image(R.id.mainbutton));
        for (int id : new int[]{R.id.cache, R.id.temp, R.id.residue, R.id.system}) {
            assertEquals(circle, image(id));
        }
    }

    private void assertPendingLook(int megabytes) {
        assertImages(R.mipmap.junk_red_star_brush, R.mipmap.clean_btn, R.drawable.bg_red_circle);
        // Only cachetext carries the measured total; e.g. 3 MB in cache plus 2 MB in tmp shows "5
        // MB" there and "0 MB" in the other three.
        assertEquals(megabytes + " MB", text(R.id.cachetext).getText().toString());
        for (int size : new int[]{R.id.temptext, R.id.residuetext, R.id.systemtext}) {
            assertEquals("0 MB", text(size).getText().toString());
        }
        assertEquals("Total Junk File Size " + megabytes + " MB", text(R.id.maintext).getText().toString());
    }

    private void assertCleanedLook() {
        assertImages(R.mipmap.junk_green_brush, R.mipmap.cleaned_btn, R.drawable.bg_green_circle);
        assertEquals("CRYSTAL CLEAR", text(R.id.maintext).getText().toString());
        for (int size : new int[]{R.id.cachetext, R.id.temptext, R.id.residuetext, R.id.systemtext}) {
            assertEquals("0 MB", text(size).getText().toString());
        }
    }

    /**
     * setLength sizes the file without writing content, creating it if needed; mkdirs runs first
     * so nested folders exist.
     */
    private static File touch(File dir, String name, long bytes) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    @Test
    public void pendingJunkShowsRedLookAndMeasuredFigures() throws IOException {
        // 3 MB and 2 MB in two folders sum to the 5 MB the page must show.
        touch(new File(appDir, "cache"), "a.tmp", 3 * MB);
        touch(new File(appDir, "tmp"), "b.tmp", 2 * MB);
        openJunkPage();
        assertPendingLook(5);
    }

    @Test
    public void cleanedShowsGreenLookAndZeros() {
        // The flag alone picks the look, so no files are needed.
        SplashScreenActivity.cleanEnabled = false;
        openJunkPage();
        assertCleanedLook();
    }

    @Test
    public void cleanWithoutPermissionOnlyExplains() throws IOException {
        // A zero-byte file is enough because only its survival is checked.
        File junk = touch(new File(appDir, "cache"), "a.tmp", 0);
        openJunkPage();
        // Permission is false from reset and nothing is granted, so the click must stop at the
        // explaining dialog.
        main.findViewById(R.id.mainbutton).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.no_permission), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Nothing deleted, no scan opened and junk still marked pending.
        assertTrue(junk.exists());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(SplashScreenActivity.cleanEnabled);
    }

    @Test
    public void cleanDeletesJunkOpensScanAndSetsReminder() throws IOException {
        File cache = new File(appDir, "cache"), tmp = new File(appDir, "tmp"), filesCache = new File(appDir, "files/cache");
        // One megabyte in each of the three folders, one nested two levels deep, so deletion must
        // recurse.
        touch(new File(cache, "nested/deeper"), "a.tmp", MB);
        touch(tmp, "b.tmp", MB);
        touch(new File(filesCache, "c"), "d.tmp", MB);
        shadowOf(app).grantPermissions(MainActivity.STORAGE);
        openJunkPage();
        assertPendingLook(3);

        main.findViewById(R.id.mainbutton).performClick();
        // list() on a removed folder returns null, so this also requires the folders themselves to
        // remain, only emptied.
        assertEquals(0, cache.list().length + tmp.list().length + filesCache.list().length);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(JunkScan.class.getName(), scan.getComponent().getClassName());
        // The scan gets the megabyte total as text, here 1 + 1 + 1 = 3.
        assertEquals("3", scan.getStringExtra("junk"));

        long clicked = System.currentTimeMillis();
        // The cleaned look is expected only after a delay that 2.1 seconds of simulated time
        // covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertCleanedLook();
        assertEquals("0", app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("junk", null));

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        long ahead = alarm.triggerAtTime - clicked;
        // The reminder must fire between 600000 and 605000 ms after the time taken just after the
        // click.
        assertTrue("" + ahead, ahead >= 10 * 60000 && ahead <= 10 * 60000 + 5000);
        assertEquals(JunkAlaram1.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        // Masked because other flags may be set alongside one-shot.
        assertEquals(PendingIntent.FLAG_ONE_SHOT, shadowOf(alarm.operation).getFlags() & PendingIntent.FLAG_ONE_SHOT);
    }

    @Test
    public void cleanWhenAlreadyCleanedShowsToast() {
        SplashScreenActivity.cleanEnabled = false;
        shadowOf(app).grantPermissions(MainActivity.STORAGE);
        openJunkPage();
        main.findViewById(R.id.mainbutton).performClick();

        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from the textView1 child.
        assertEquals("No Junk Files ALready Cleaned.",
                ((TextView) toast.getView().findViewById(R.id.textView1)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void junkScanShowsTheAmountHandedOn() {
        Intent intent = new Intent(app, JunkScan.class).putExtra("junk", "57");
        JunkScan scan = Robolectric.buildActivity(JunkScan.class, intent).setup().get();
        String shown = ((TextView) scan.findViewById(R.id.cleaned)).getText().toString();
        // Checks only the number's prefix and the word cleaned, leaving the rest of the wording
        // free.
        assertTrue(shown, shown.startsWith("57 MB") && shown.contains("cleaned"));
    }

    @Test
    public void reminderMarksJunkPendingAndNotifies() {
        SplashScreenActivity.cleanEnabled = false;
        // An explicit broadcast to the receiver; idling the main looper delivers it.
        app.sendBroadcast(new Intent(app, JunkAlaram1.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SplashScreenActivity.cleanEnabled);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        openJunkPage();
        // Shows the pending look with 0 MB since no files exist: the flag, not the files, picks
        // red.
        assertPendingLook(0);
    }

    @Test
    public void measuringDeletesNothingAndSkipsAppsWithoutCache() throws IOException {
        File kept = touch(new File(appDir, "cache/dir"), "a.tmp", 1);
        touch(new File(appDir, "cache"), "b.tmp", 2);
        touch(new File(appDir, "tmp"), "c.tmp", 4);
        touch(new File(appDir, "files/cache"), "d.tmp", 8);
        touch(new File(data, "other.app/tmp"), "e.tmp", 16);
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "other.app";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), other);

        // Measures this app's folders only: 1 + 2 + 4 + 8 = 15, including the nested cache/dir
        // file. other.app is a launcher app but has a tmp folder and no cache folder, so its 16
        // are skipped; counting it would give 31. The false argument means measure without
        // deleting.
        assertEquals(15, JunkCleaner_Fragment.cleanCacheAndTemp(app, false));
        assertTrue(kept.exists());
    }

    @Test
    public void deleteDirectoryRemovesNestedTreeOrFileAndRefusesMissingFolder() throws IOException {
        File top = new File(data, "tree");
        touch(new File(top, "a/b"), "c.tmp", 0);
        touch(top, "d.tmp", 0);
        // True for a whole nested tree, false once the folder is gone, and true again for a single
        // plain file.
        assertTrue(JunkCleaner_Fragment.deleteDirectory(top));
        assertFalse(top.exists());
        assertFalse(JunkCleaner_Fragment.deleteDirectory(top));
        File file = touch(data, "left.tmp", 0);
        assertTrue(JunkCleaner_Fragment.deleteDirectory(file));
        assertFalse(file.exists());
    }
}
