/*
 * Holds the scheme handlers built from one intent. For the first handler whose matches returns
 * true, it answers whether the intent can be handled, runs that handler, or says whether it may
 * proceed before the SDK is loaded. Each query calls matches again, so matching has to give the
 * same answer across calls.
 */
package com.ss.union.scheme;

import android.content.Context;
import android.content.Intent;

import com.ss.union.scheme.handler.SchemeHandler;
import com.ss.union.scheme.handler.vbind.VBindSchemeHandler;

import java.util.ArrayList;
import java.util.List;

public class SchemeDispatcher {

    static {
        new ThreadLocal<>();
        new ThreadLocal<>();
    }

    private List<SchemeHandler> handlers = new ArrayList<>();

    public SchemeDispatcher(Intent intent) {
        // The list has one handler, so every query depends only on the VBind match.
        handlers.add(new VBindSchemeHandler(intent));
    }

    public boolean canHandle(Context context) {
        for (SchemeHandler handler : handlers) {
            if (handler.matches(context)) {
                return true;
            }
        }
        return false;
    }

    public boolean handle(Context context) {
        for (SchemeHandler handler : handlers) {
            if (handler.matches(context)) {
                handler.execute(context);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when no handler matches, otherwise the first match's answer.
     */
    public boolean continuesWithoutSdk(Context context) {
        for (SchemeHandler handler : handlers) {
            if (handler.matches(context)) {
                return handler.continuesWithoutSdk(context);
            }
        }
        return false;
    }
}
