/*
 * Gives page 2 of the pager its own title; its view and shared-title updates come from
 * PhoneBooster_Fragment.
 */
package com.dorratia.cache.app.Fragments;

/** Page 2. */
public class BatterySaver_Fragment extends PhoneBooster_Fragment {
    @Override
    String title() {
        return "Battery Saver";
    }
}
