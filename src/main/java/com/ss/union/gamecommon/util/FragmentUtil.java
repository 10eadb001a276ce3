package com.ss.union.gamecommon.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Small helpers for androidx fragments: hide / show one, add one into a container, give one more
 * arguments.
 */
public class FragmentUtil {

    public static void hideFragment(Fragment fragment) {
        FragmentManager fm = fragment.getParentFragmentManager();
        fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public static void showFragment(Fragment fragment) {
        FragmentManager fm = fragment.getParentFragmentManager();
        fm.beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /** Adds the bundle to the fragment's arguments (keeping those it already has). */
    public static Fragment withArguments(Fragment fragment, Bundle bundle) {
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        if (bundle != null) {
            args.putAll(bundle);
        }
        fragment.setArguments(args);
        return fragment;
    }
}
