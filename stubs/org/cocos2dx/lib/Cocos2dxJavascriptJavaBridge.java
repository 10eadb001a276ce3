package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x Java-to-JavaScript bridge: there is no script engine, so each script the
 * game is asked to evaluate is recorded in order (the game's JS side as a reader sees it).
 */
public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> SCRIPTS = new ArrayList<>();

    public static synchronized int evalString(String script) {
        SCRIPTS.add(script);
        return 0;
    }

    /** The scripts evaluated so far, oldest first. */
    public static synchronized List<String> evaluated() {
        return new ArrayList<>(SCRIPTS);
    }
}
