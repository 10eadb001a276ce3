/*
 * Debug page listing the ad SDK version, read at runtime, together with fixed version strings for
 * other bundled components, plus a close button. initView fills the fields and makes the text
 * scrollable, initListener sets the text, and initData wires the close button, so initView must
 * run first. initContent and handleMsg do nothing.
 */
package com.ss.union.sdk.debug;

import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.BaseFragment;

public class SdkVersionFragment extends BaseFragment {

    View closeButton;
    TextView versionText;

    public static SdkVersionFragment newInstance() {
        return new SdkVersionFragment();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_fragment_sdk_version");
    }

    @Override
    protected void initContent() {
    }

    @Override
    protected void initView() {
        closeButton = findViewByName("id_lg_fragment_sdk_version_close");
        versionText = findViewByName("id_lg_fragment_sdk_version_content");
        // This lets long text scroll inside the TextView itself.
        versionText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initListener() {
        // Only this entry is queried at runtime. The other versions below are literals and change
        // only when edited here.
        String adSdkVersionName = TTAdSdk.getAdManager().getSDKVersion();
        versionText.setText("穿山甲：" + adSdkVersionName +
                "\n深度转化：5.3.0" +
                "\n安全GPSDK：1.0.5" +
                "\n安全CPSDK：0.0.3" +
                "\nPush SDK：3.2.0-honor");
    }

    @Override
    protected void initData() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the base fragment's goBack.
                goBack();
            }
        });
    }

    @Override
    public void handleMsg(Message msg) {
    }
}
