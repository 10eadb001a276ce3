/*
 * Builds fixed log lines for SDK start-up and account login steps and passes them to the shared
 * Logger at info or error level. The account methods use the tag "LightGameLog" and the sub-tag
 * "fun_account 帐号", which joinTagMessage prepends, giving lines such as "fun_account 帐号|login with
 * code". The start-up methods print to the same tag with no sub-tag. The class holds no state, so
 * calls are independent and can come from any thread that Logger allows.
 */
package com.ss.union.sdk.debug;

import android.text.TextUtils;

import com.ss.union.gamecommon.util.Logger;

public class LightGameLogger {

    /**
     * Every info line in this class ends up here, so changing it changes all of their output.
     */
    public static void printInfo(String tag, String message) {
        Logger.info(tag, message);
    }

    /**
     * Every error line in this class goes through here.
     */
    public static void printError(String tag, String message) {
        Logger.error(tag, message);
    }

    /**
     * Joins as "subTag|message". For example, "a" and "b" give "a|b", while an empty or null
     * subTag yields the message alone.
     */
    private static String joinTagMessage(String subTag, String message) {
        String joined;
        if (!TextUtils.isEmpty(subTag)) {
            // Plain concatenation is used, so a null message becomes the text "null" after the
            // separator.
            joined = subTag + "|" + message;
        } else {
            joined = message;
        }
        return joined;
    }

    public static void logDidGetSuccess() {
        String tag = "fun_account 帐号";
        String message = "did get suc, go login";
        logInfo("LightGameLog", tag, message);
    }

    /**
     * Joins the sub-tag and message, then logs at info level under the given tag.
     */
    public static void logInfo(String tag, String subTag, String message) {
        String mergeMessage = joinTagMessage(subTag, message);
        printInfo(tag, mergeMessage);
    }

    /**
     * Works like logInfo but logs at error level. logOpenIdMismatch is its only caller in this
     * class.
     */
    public static void logError(String tag, String subTag, String message) {
        String mergeMessage = joinTagMessage(subTag, message);
        printError(tag, mergeMessage);
    }


    public static void logInitStart() {
        // The thread name is included so a log reader can see which thread started init.
        long time = System.currentTimeMillis();
        String threadName = Thread.currentThread().getName();
        StringBuilder sb = new StringBuilder();
        sb.append("init() start, time:")
                .append(time)
                .append(",thread:")
                .append(threadName);
        // This goes straight to printInfo with no sub-tag.
        printInfo("LightGameLog", sb.toString());
    }


    public static void logInitDone() {
        StringBuilder sb = new StringBuilder();
        // Pairs with logInitStart, and the difference between the two timestamps gives the init
        // duration in milliseconds.
        sb.append("init() done, time:")
                .append(System.currentTimeMillis());
        printInfo("LightGameLog", sb.toString());
    }

    public static void logThirdPartSdkInitStart() {
        printInfo("LightGameLog", "initThirdPartSDK()");
    }

    public static void logOpenIdMismatch(String appId) {
        String tag = "fun_account 帐号";
        // The appId is appended after the colon. For example, "123" gives "...openid :123".
        String message = "login fail,appId not match openid :" + appId;
        logError("LightGameLog", tag, message);
    }

    public static void logVisitorAutoLoginFail(int errorCode, String message) {
        String tag = "fun_account 帐号";
        // The code and message are joined by a colon. For example, 5 and "x" give "..., 5:x".
        String content = "visitor Login, from auto login fail, " + errorCode + ":" + message;
        logInfo("LightGameLog", tag, content);
    }

    public static void logThirdPartSdkInitDone() {
        printInfo("LightGameLog", "initThirdPartSDK() -- done");
    }

    public static void logTtAdSdkInitDone() {
        printInfo("LightGameLog", "initTTAdSDK() -- done");
    }

    public static void logTeaAgentInitDone() {
        printInfo("LightGameLog", "initTeaAgent() -- done");
    }

    public static void logUnionAdSdkDone() {
        printInfo("LightGameLog", "initUnionAdSdkDone() -- done");
    }

    public static void logSilentLocalAutoLogin() {
        String tag = "fun_account 帐号";
        String message = "slient mode Local Auto Login";
        logInfo("LightGameLog", tag, message);
    }

    public static void logSilentSdAutoLogin() {
        String tag = "fun_account 帐号";
        String message = "slient mode SD Auto Login";
        logInfo("LightGameLog", tag, message);
    }

    public static void logSilentVisitorLogin() {
        String tag = "fun_account 帐号";
        String message = "slient mode Visitor Login";
        logInfo("LightGameLog", tag, message);
    }

    public static void logPopAutoLogin() {
        String tag = "fun_account 帐号";
        String message = "pop mode Auto Login";
        logInfo("LightGameLog", tag, message);
    }

    public static void logPopOneKeyLogin() {
        String tag = "fun_account 帐号";
        String message = "pop mode OneKey login";
        logInfo("LightGameLog", tag, message);
    }

    public static void logVisitorLoginSelect() {
        String tag = "fun_account 帐号";
        String message = "visitor Login, login select";
        logInfo("LightGameLog", tag, message);
    }

    public static void logAutoLoginSelect() {
        String tag = "fun_account 帐号";
        String message = "auto Login, login select";
        logInfo("LightGameLog", tag, message);
    }

    public static void logAutoLoginSwitchAccount() {
        String tag = "fun_account 帐号";
        String message = "auto Login, from switch account";
        logInfo("LightGameLog", tag, message);
    }

    public static void logSmsSendCode() {
        String tag = "fun_account 帐号";
        String message = "sms login, send sms code";
        logInfo("LightGameLog", tag, message);
    }

    public static void logSmsSendCodeSuccess() {
        String tag = "fun_account 帐号";
        String message = "sms login, send sms code suc";
        logInfo("LightGameLog", tag, message);
    }

    public static void logSmsPicCaptcha() {
        String tag = "fun_account 帐号";
        String message = "sms login, handel pic captcha";
        logInfo("LightGameLog", tag, message);
    }

    public static void logSmsCaptchaVerified() {
        String tag = "fun_account 帐号";
        String message = "sms login, captcha verify suc and send sms code";
        logInfo("LightGameLog", tag, message);
    }

    public static void logSmsVerifyPage() {
        String tag = "fun_account 帐号";
        String message = "sms login, verify sms code page";
        logInfo("LightGameLog", tag, message);
    }

    public static void logSmsStartVerify() {
        String tag = "fun_account 帐号";
        String message = "sms login, start verify sms code";
        logInfo("LightGameLog", tag, message);
    }

    public static void logLoginWithCode() {
        String tag = "fun_account 帐号";
        String message = "login with code";
        logInfo("LightGameLog", tag, message);
    }


    public static void logSendWaitDidCallback() {
        String tag = "fun_account 帐号";
        String message = "send wait did callback msg";
        logInfo("LightGameLog", tag, message);
    }
}
