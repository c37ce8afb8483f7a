/*
 * Builds a centered text page for the pager and, when the page becomes visible, copies its title
 * into the shared title view on MainActivity. Subclasses change only title(), which feeds both the
 * page text and that shared title, so one override keeps the two in step.
 */
package com.dorratia.cache.app.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorratia.cache.app.MainActivity;

/** Page 0. The other plain pages extend it and give only their own title. */
public class PhoneBooster_Fragment extends Fragment {

    /**
     * Package-private so the subclasses in this package can override it; the default is page 0's
     * title.
     */
    String title() {
        return "Phone Booster";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView page = new TextView(getActivity());
        page.setGravity(Gravity.CENTER);
        page.setText(title());
        return page;
    }

    /**
     * As on the junk cleaner page, the shared title changes when this page becomes visible.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reads the static view that MainActivity.onCreate sets, so the activity must have run
            // onCreate before any page reports itself visible.
            MainActivity.name.setText(title());
        }
    }
}
