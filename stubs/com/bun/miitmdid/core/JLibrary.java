package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the device-id (OAID) library, a device service: its start does nothing here. */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
