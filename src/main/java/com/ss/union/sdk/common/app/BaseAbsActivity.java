package com.ss.union.sdk.common.app;

import android.app.Activity;

/**
 * Root of the SDK's own screens; the screens use the plain Activity API.
 */
public class BaseAbsActivity extends Activity {
}
