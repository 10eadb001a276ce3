/*
 * Reuses one tagged, view-less fragment per activity: startForResult finds or adds it. The
 * fragment gives each request a code and keeps the callback in a map under that code. When
 * onActivityResult arrives, it removes the callback and calls onSuccess for RESULT_OK or onFailure
 * otherwise.
 */
package com.ss.union.gamecommon.activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Starts an activity for its result from any Activity: a headless fragment added to it starts the
 * intent and routes the result to the callback.
 */
public class ActivityResultHelper {
    private static final String TAG = "lg_activity_result_helper";

    public static void startForResult(Activity activity, Intent intent, ActivityResultCallback callback) {
        FragmentManager manager = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add now so the fragment is attached before start calls
            // startActivityForResult.
            manager.executePendingTransactions();
        }
        fragment.start(intent, callback);
    }

    public static class ResultFragment extends Fragment {
        private final SparseArray<ActivityResultCallback> callbacks = new SparseArray<>();
        private int nextCode = 1;

        void start(Intent intent, ActivityResultCallback callback) {
            int code = nextCode;
            // Codes cycle from 1 to 4095: 4094 gives 4095, then 4095 % 4095 + 1 gives 1 again.
            nextCode = nextCode % 0xfff + 1;
            callbacks.put(code, callback);
            try {
                startActivityForResult(intent, code);
            } catch (Exception e) {
                // A launch that throws, for example when no activity handles the intent, is
                // reported at once and its code freed.
                callbacks.remove(code);
                callback.onFailure(new ActivityResult(ActivityResult.RESULT_ERROR, null, e));
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ActivityResultCallback callback = callbacks.get(requestCode);
            // A result whose code has no stored callback is ignored.
            if (callback == null) {
                return;
            }
            callbacks.remove(requestCode);
            ActivityResult result = new ActivityResult(resultCode, data, null);
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result);
            } else {
                callback.onFailure(result);
            }
        }
    }
}
