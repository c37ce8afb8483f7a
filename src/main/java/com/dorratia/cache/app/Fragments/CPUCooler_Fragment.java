/*
 * Gives page 3 of the pager its own title; its view and shared-title updates come from
 * PhoneBooster_Fragment.
 */
package com.dorratia.cache.app.Fragments;

/** Page 3. */
public class CPUCooler_Fragment extends PhoneBooster_Fragment {
    @Override
    String title() {
        return "CPU Cooler";
    }
}
