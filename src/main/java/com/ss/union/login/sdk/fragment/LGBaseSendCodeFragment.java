package com.ss.union.login.sdk.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.Logger;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.event.EventTracker;

/**
 * Base of the pages where a sent SMS code is typed: the number, the account SDK and the slider,
 * the page's title and back button, and the count of codes sent to the number.
 */
public abstract class LGBaseSendCodeFragment extends AbsMobileFragment {
    private static int sendCount;
    protected String mobile;
    protected com.bytedance.sdk.account.a.j accountApi;
    protected com.bytedance.bdturing.a_2 captchaHelper;
    protected TextView titleView;

    protected abstract ViewGroup getContainer();

    /** The page's back button. */
    protected abstract void onNavigateBack();

    /** A slider check was passed after a send asked for it: send the code again. */
    protected abstract void onSliderPassed(String mobile, int captchaType);

    protected void onPostCreate() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendCount++;
        accountApi = com.bytedance.sdk.account.f.d_2.b(getContext().getApplicationContext());
        captchaHelper = com.bytedance.bdturing.a_2.d();
        onPostCreate();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_sms_captcha_title"));
        View back = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_sms_captcha_back"));
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigateBack();
                }
            });
        }
    }

    /** How many code pages were opened in this process (the send count the events carry). */
    protected int getSendCount() {
        return sendCount;
    }

    protected void logDebug(String msg) {
        Logger.debug(getClass().getSimpleName(), msg);
    }

    protected void reportBindResult(String event, int code, LoginConstants.LoginType type, long ext) {
        EventTracker.onEvent("Light_GAME", event, type.getValue(), code, ext);
    }

    /** Hides the login page under the nickname window; the game's result is set when that is done. */
    protected void closeLoginPage() {
        hideContent();
    }
}
