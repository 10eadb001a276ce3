package com.ss.union.gamecommon.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Fragment helpers.
 */
public class FragmentUtil {
    /** Adds the bundle to the fragment's arguments (keeping the ones newInstance set) and returns it. */
    public static Fragment withArguments(Fragment fragment, Bundle bundle) {
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        if (bundle != null) {
            args.putAll(bundle);
        }
        fragment.setArguments(args);
        return fragment;
    }
}
