/*
 * Shows how much junk sits in the cache and temp folders that launcher apps keep on external
 * storage, and wipes those folders when the main button is tapped. The static flag
 * SplashScreenActivity.cleanEnabled picks the state: red views with measured sizes when it is
 * true, green "CRYSTAL CLEAR" views with zeros when it is false. A tap with permission deletes the
 * files through cleanCacheAndTemp, opens JunkScan with the measured total, and clears the flag at
 * once. Two seconds later it switches the views to the cleaned state, stores "junk" as "0" in the
 * "app_prefs" preferences and sets a one-shot reminder alarm.
 */
package com.dorratia.cache.app.Fragments;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorratia.cache.app.JunkAlaram1;
import com.dorratia.cache.app.JunkScan;
import com.dorratia.cache.app.MainActivity;
import com.dorratia.cache.app.R;
import com.dorratia.cache.app.SplashScreenActivity;

import java.io.File;
import java.util.List;

public class JunkCleaner_Fragment extends Fragment {
    View view;
    public ImageView mainbutton;
    ImageView cache, temp, residue, system, mainbrush;
    TextView cachetext, temptext, residuetext, systemtext, maintext;
    /**
     * Starts at 0 and is neither read nor changed in this class.
     */
    int checkvar = 0;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Static and false by default, so every tap only shows the no-permission dialog until some
     * code sets it to true.
     */
    public static boolean isPermission;
    public static final int RC_HANDLE_PERMISSIONA_ALL = 2;
    /**
     * Total megabytes measured in onCreateView; the click handler passes it to JunkScan as the
     * string extra "junk", so a tap reports the size from the last time the view was built.
     */
    int alljunk;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view is rebuilt on each call, and the fields point at the newest one.
        view = inflater.inflate(R.layout.junk_cleaner, container, false);
        mainbrush = (ImageView) view.findViewById(R.id.mainbrush);
        mainbutton = (ImageView) view.findViewById(R.id.mainbutton);
        cache = (ImageView) view.findViewById(R.id.cache);
        temp = (ImageView) view.findViewById(R.id.temp);
        residue = (ImageView) view.findViewById(R.id.residue);
        system = (ImageView) view.findViewById(R.id.system);

        maintext = (TextView) view.findViewById(R.id.maintext);
        cachetext = (TextView) view.findViewById(R.id.cachetext);
        temptext = (TextView) view.findViewById(R.id.temptext);
        residuetext = (TextView) view.findViewById(R.id.residuetext);
        systemtext = (TextView) view.findViewById(R.id.systemtext);

        try {
            sharedpreferences = getActivity().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);

            // Only this flag decides whether the folders are measured here; when it is false no
            // files are read at all.
            if (SplashScreenActivity.cleanEnabled == true) {
                mainbrush.setImageResource(R.mipmap.junk_red_star_brush);
                mainbutton.setImageResource(R.mipmap.clean_btn);
                cache.setImageResource(R.drawable.bg_red_circle);
                temp.setImageResource(R.drawable.bg_red_circle);
                residue.setImageResource(R.drawable.bg_red_circle);
                system.setImageResource(R.drawable.bg_red_circle);

                // The clean removes only the app cache and temp folders, measured together, so
                // their size shows as cache and nothing as temp, residue or system junk.
                int Cacheint = (int) (cleanCacheAndTemp(getActivity(), false) / (1024 * 1024));
                int Tempint = 0;
                int Residueint = 0;
                int Systemint = 0;

                // The total always equals Cacheint, because the other three parts are fixed at 0.
                alljunk = Cacheint + Tempint + Residueint + Systemint;
                SpannableStringBuilder builder = new SpannableStringBuilder();

                String label = "Total Junk File Size ";
                SpannableString labelSpannable = new SpannableString(label);
                labelSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#655050")), 0, label.length(), 0);
                builder.append(labelSpannable);

                // Integer megabytes, so for example 5,500,000 bytes becomes 5,500,000 / 1,048,576
                // = 5 after truncation, and anything under 1 MB shows as "0 MB".
                String size = "" + alljunk + " MB";
                SpannableString sizeSpannable = new SpannableString(size);
                sizeSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, size.length(), 0);
                builder.append(sizeSpannable);

                maintext.setText(builder, TextView.BufferType.SPANNABLE);
                cachetext.setText(Cacheint + " MB");
                cachetext.setTextColor(Color.parseColor("#ffffff"));
                temptext.setText(Tempint + " MB");
                temptext.setTextColor(Color.parseColor("#ffffff"));
                residuetext.setText(Residueint + " MB");
                residuetext.setTextColor(Color.parseColor("#ffffff"));
                systemtext.setText(Systemint + " MB");
                systemtext.setTextColor(Color.parseColor("#ffffff"));


            } else {
                mainbrush.setImageResource(R.mipmap.junk_green_brush);
                mainbutton.setImageResource(R.mipmap.cleaned_btn);
                cache.setImageResource(R.drawable.bg_green_circle);
                temp.setImageResource(R.drawable.bg_green_circle);
                residue.setImageResource(R.drawable.bg_green_circle);
                system.setImageResource(R.drawable.bg_green_circle);

                maintext.setText("CRYSTAL CLEAR");
                maintext.setTextColor(Color.parseColor("#136af6"));

                cachetext.setText("0 MB");
                cachetext.setTextColor(Color.parseColor("#ffffff"));
                temptext.setText("0 MB");
                temptext.setTextColor(Color.parseColor("#ffffff"));
                residuetext.setText("0 MB");
                residuetext.setTextColor(Color.parseColor("#ffffff"));
                systemtext.setText("0 MB");
                systemtext.setTextColor(Color.parseColor("#ffffff"));
            }


            mainbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check comes first, so without permission nothing is deleted and the
                    // flag keeps its value.
                    if (isPermission == false) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.app_name).setMessage(R.string.no_permission).setPositiveButton(R.string.ok, dialogClickListener).show();
                    } else {
                        if (SplashScreenActivity.cleanEnabled == true) {
                            // Deletes on the main thread before JunkScan starts; the return value
                            // is always 0 in delete mode and is ignored.
                            cleanCacheAndTemp(getActivity(), true);

                            Intent intent = new Intent(getActivity(), JunkScan.class);
                            intent.putExtra("junk", "" + alljunk);
                            startActivity(intent);

                            // The Handler is created in onClick on the main thread, so the
                            // runnable runs there after 2000 ms and changes whichever views the
                            // fields point at by then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mainbrush.setImageResource(R.mipmap.junk_green_brush);
                                    mainbutton.setImageResource(R.mipmap.cleaned_btn);
                                    cache.setImageResource(R.drawable.bg_green_circle);
                                    temp.setImageResource(R.drawable.bg_green_circle);
                                    residue.setImageResource(R.drawable.bg_green_circle);
                                    system.setImageResource(R.drawable.bg_green_circle);

                                    maintext.setText("CRYSTAL CLEAR");
                                    maintext.setTextColor(Color.parseColor("#136af6"));

                                    cachetext.setText("0 MB");
                                    cachetext.setTextColor(Color.parseColor("#ffffff"));
                                    temptext.setText("0 MB");
                                    temptext.setTextColor(Color.parseColor("#ffffff"));
                                    residuetext.setText("0 MB");
                                    residuetext.setTextColor(Color.parseColor("#ffffff"));
                                    systemtext.setText("0 MB");
                                    systemtext.setTextColor(Color.parseColor("#ffffff"));

                                    // Only after this commit does the stored "junk" value read
                                    // "0"; it is written 2 seconds after the tap, not at the tap.
                                    editor = sharedpreferences.edit();
                                    editor.putString("junk", "0");
                                    editor.commit();

                                    // Schedule the next junk reminder in 10 minutes
                                    Intent reminder = new Intent(getActivity(), JunkAlaram1.class);
                                    // Request code 0 with FLAG_ONE_SHOT means the intent can be
                                    // sent only once; RTC_WAKEUP below lets the alarm wake the
                                    // device.
                                    PendingIntent pintent = PendingIntent.getBroadcast(getActivity(), 0, reminder, PendingIntent.FLAG_ONE_SHOT);
                                    AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                                    alarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 10 * 60000), pintent);

                                }
                            }, 2000);
                            // Cleared at once, not inside the delayed runnable, so a second tap
                            // within the 2 seconds goes to the toast branch instead of cleaning
                            // again.
                            SplashScreenActivity.cleanEnabled = false;

                        } else {
                            LayoutInflater inflater = getLayoutInflater(getArguments());
                            View layout = inflater.inflate(R.layout.my_toast,
                                    null);
                            TextView text = (TextView) layout.findViewById(R.id.textView1);
                            text.setText("No Junk Files ALready Cleaned.");

                            Toast toast = new Toast(getActivity());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 70);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }


    /**
     * FragmentStatePagerAdapter calls this when the page becomes or stops being current, so the
     * static title view in MainActivity is set to "Junk Cleaner" each time this tab is shown.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MainActivity.name.setText("Junk Cleaner");
        }
    }

    /**
     * When deleteFiles is true nothing is counted and 0 is returned. When false, the bytes of all
     * files in the cache, tmp and files/cache folders are summed.
     */
    public static long cleanCacheAndTemp(Context context, boolean deleteFiles) {
        long totalSize = 0;
        // Only apps with a launcher activity are visited; a package with two such activities is
        // visited twice, so its size is added twice.
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> packages = packageManager.queryIntentActivities(intent, 0);

        // Environment.getDataDirectory() is "/data", so the base is for example <external
        // storage>/Android/data/ and each folder looks like .../Android/data/<package>/cache.
        String baseDir = Environment.getExternalStorageDirectory() + File.separator
                + "Android" + Environment.getDataDirectory() + File.separator;

        for (ResolveInfo appInfo : packages) {
            File cacheDirectory = new File(baseDir + appInfo.activityInfo.packageName
                    + File.separator + "cache");
            File tempDirectory = new File(baseDir + appInfo.activityInfo.packageName
                    + File.separator + "tmp");
            File filesDir = new File(baseDir + appInfo.activityInfo.packageName
                    + File.separator + "files" + File.separator + "cache");
            // A package without a cache folder is skipped whole, even if its tmp or files/cache
            // folders exist.
            if (!cacheDirectory.exists()) {
                continue;
            }

            if (cacheDirectory.isDirectory()) {
                final String[] children = cacheDirectory.list();
                // File.list() gives null when the folder cannot be read, and the empty array turns
                // that into no work.
                for (String aChildren : children == null ? new String[0] : children) {
                    if (deleteFiles) {
                        // delete() removes a plain file or an empty folder; deleteDirectory then
                        // clears a non-empty folder, and for an item already gone it just returns
                        // false.
                        new File(cacheDirectory, aChildren).delete();
                        deleteDirectory(new File(cacheDirectory, aChildren));
                    } else {
                        totalSize += sizeOf(new File(cacheDirectory, aChildren));
                    }
                }
            }

            if (tempDirectory.isDirectory()) {
                final String[] children = tempDirectory.list();
                for (String aChildren : children == null ? new String[0] : children) {
                    if (deleteFiles) {
                        new File(tempDirectory, aChildren).delete();
                        deleteDirectory(new File(tempDirectory, aChildren));
                    } else {
                        totalSize += sizeOf(new File(tempDirectory, aChildren));
                    }
                }
            }

            if (filesDir.isDirectory()) {
                final String[] children = filesDir.list();
                for (String aChildren : children == null ? new String[0] : children) {
                    if (deleteFiles) {
                        new File(filesDir, aChildren).delete();
                        deleteDirectory(new File(filesDir, aChildren));
                    } else {
                        totalSize += sizeOf(new File(filesDir, aChildren));
                    }
                }
            }
        }

        return totalSize;
    }

    /**
     * Deletes depth first, since File.delete() fails on a folder that still has entries; the
     * result is only whether dir itself was removed, false when it did not exist.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir.exists()) {

            File[] files = dir.listFiles();
            // listFiles() is null for a plain file or an unreadable folder, so then only
            // dir.delete() is tried.
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (dir.delete());
    }

    /**
     * The bytes of a file, or of all files under a folder.
     */
    public static long sizeOf(File file) {
        // A folder's own length is not counted, only the lengths of files under it.
        long size = file.isFile() ? file.length() : 0;
        // listFiles() is null for a plain file, which ends the recursion.
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            size += sizeOf(files[i]);
        }
        return size;
    }
}
