/*
 * Static wrappers that send info and error messages to Logger under the tag SchemeLog.
 */
package com.ss.union.scheme;

import com.ss.union.gamecommon.util.Logger;

public class SchemeLog {

    public static void info(String msg) {
        Logger.info("SchemeLog", msg);
    }

    public static void error(String msg) {
        Logger.e("SchemeLog", msg);
    }
}
