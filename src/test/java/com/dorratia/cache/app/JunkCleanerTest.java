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
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private final File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
    private final File appDir = new File(data, "com.dorratia.cache.app");

    @Before
    public void reset() {
        SplashScreenActivity.cleanEnabled = true;
        JunkCleaner_Fragment.isPermission = false;
    }

    /** Opens MainActivity and pages to the junk cleaner, as a user would. */
    private void openJunkPage() {
        main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return (TextView) main.findViewById(id);
    }

    private int image(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int megabytes(int id, int low, int high) {
        String text = text(id).getText().toString();
        assertTrue(text, text.endsWith(" MB"));
        int mb = Integer.parseInt(text.substring(0, text.length() - 3));
        assertTrue(text, mb >= low && mb <= high);
        return mb;
    }

    private void assertImages(int brush, int button, int circle) {
        assertEquals(brush, image(R.id.mainbrush));
        assertEquals(button, image(R.id.mainbutton));
        for (int id : new int[]{R.id.cache, R.id.temp, R.id.residue, R.id.system}) {
            assertEquals(circle, image(id));
        }
    }

    private int assertPendingLook() {
        assertImages(R.mipmap.junk_red_star_brush, R.mipmap.clean_btn, R.drawable.bg_red_circle);
        int total = megabytes(R.id.cachetext, 5, 24) + megabytes(R.id.temptext, 10, 24)
                + megabytes(R.id.residuetext, 15, 44) + megabytes(R.id.systemtext, 10, 34);
        assertEquals("Total Junk File Size " + total + " MB", text(R.id.maintext).getText().toString());
        return total;
    }

    private void assertCleanedLook() {
        assertImages(R.mipmap.junk_green_brush, R.mipmap.cleaned_btn, R.drawable.bg_green_circle);
        assertEquals("CRYSTAL CLEAR", text(R.id.maintext).getText().toString());
        for (int size : new int[]{R.id.cachetext, R.id.temptext, R.id.residuetext, R.id.systemtext}) {
            assertEquals("0 MB", text(size).getText().toString());
        }
    }

    private static File touch(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void pendingJunkShowsRedLookAndFigures() {
        openJunkPage();
        assertPendingLook();
    }

    @Test
    public void cleanedShowsGreenLookAndZeros() {
        SplashScreenActivity.cleanEnabled = false;
        openJunkPage();
        assertCleanedLook();
    }

    @Test
    public void cleanWithoutPermissionOnlyExplains() throws IOException {
        File junk = touch(new File(appDir, "cache"), "a.tmp");
        openJunkPage();
        main.findViewById(R.id.mainbutton).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.no_permission), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(junk.exists());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(SplashScreenActivity.cleanEnabled);
    }

    @Test
    public void cleanDeletesJunkOpensScanAndSetsReminder() throws IOException {
        File cache = new File(appDir, "cache"), tmp = new File(appDir, "tmp"), filesCache = new File(appDir, "files/cache");
        touch(new File(cache, "nested/deeper"), "a.tmp");
        touch(tmp, "b.tmp");
        touch(new File(filesCache, "c"), "d.tmp");
        shadowOf(app).grantPermissions(MainActivity.STORAGE);
        openJunkPage();
        int total = assertPendingLook();

        main.findViewById(R.id.mainbutton).performClick();
        assertEquals(0, cache.list().length + tmp.list().length + filesCache.list().length);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(JunkScan.class.getName(), scan.getComponent().getClassName());
        assertEquals("" + total, scan.getStringExtra("junk"));

        long clicked = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertCleanedLook();
        assertEquals("0", app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("junk", null));

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        long ahead = alarm.triggerAtTime - clicked;
        assertTrue("" + ahead, ahead >= 10 * 60000 && ahead <= 10 * 60000 + 5000);
        assertEquals(JunkAlaram1.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(PendingIntent.FLAG_ONE_SHOT, shadowOf(alarm.operation).getFlags() & PendingIntent.FLAG_ONE_SHOT);
    }

    @Test
    public void cleanWhenAlreadyCleanedShowsToast() {
        SplashScreenActivity.cleanEnabled = false;
        shadowOf(app).grantPermissions(MainActivity.STORAGE);
        openJunkPage();
        main.findViewById(R.id.mainbutton).performClick();

        Toast toast = ShadowToast.getLatestToast();
        assertEquals("No Junk Files ALready Cleaned.",
                ((TextView) toast.getView().findViewById(R.id.textView1)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void junkScanShowsTheAmountHandedOn() {
        Intent intent = new Intent(app, JunkScan.class).putExtra("junk", "57");
        JunkScan scan = Robolectric.buildActivity(JunkScan.class, intent).setup().get();
        String shown = ((TextView) scan.findViewById(R.id.cleaned)).getText().toString();
        assertTrue(shown, shown.startsWith("57 MB") && shown.contains("cleaned"));
    }

    @Test
    public void reminderMarksJunkPendingAndNotifies() {
        SplashScreenActivity.cleanEnabled = false;
        app.sendBroadcast(new Intent(app, JunkAlaram1.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SplashScreenActivity.cleanEnabled);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        openJunkPage();
        assertPendingLook();
    }

    @Test
    public void countingDeletesNothingAndSkipsAppsWithoutCache() throws IOException {
        File kept = touch(new File(appDir, "cache/dir"), "a.tmp");
        touch(new File(appDir, "cache"), "b.tmp");
        touch(new File(appDir, "tmp"), "c.tmp");
        touch(new File(appDir, "files/cache"), "d.tmp");
        touch(new File(data, "other.app/tmp"), "e.tmp");
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "other.app";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), other);

        assertEquals(4, JunkCleaner_Fragment.cleanCacheAndTemp(app, false));
        assertTrue(kept.exists());
    }

    @Test
    public void deleteDirectoryRemovesNestedTreeOrFileAndRefusesMissingFolder() throws IOException {
        File top = new File(data, "tree");
        touch(new File(top, "a/b"), "c.tmp");
        touch(top, "d.tmp");
        assertTrue(JunkCleaner_Fragment.deleteDirectory(top));
        assertFalse(top.exists());
        assertFalse(JunkCleaner_Fragment.deleteDirectory(top));
        File file = touch(data, "left.tmp");
        assertTrue(JunkCleaner_Fragment.deleteDirectory(file));
        assertFalse(file.exists());
    }
}
