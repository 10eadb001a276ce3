// Placeholder for the feedback part's page com.ss.union.sdk.customer_system.CustomerSystemFragment, whose own file
// (src/main/java/com/ss/union/sdk/customer_system/CustomerSystemFragment.java) is still excluded from the build. It only lets
// the dialog's FragmentFactory compile. DELETE this file when that file is brought into the build.
package com.ss.union.sdk.customer_system;

import android.os.Bundle;
import android.os.Message;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.BaseFragment;

public class CustomerSystemFragment extends BaseFragment {
    public static CustomerSystemFragment newInstance(Bundle args) {
        CustomerSystemFragment fragment = new CustomerSystemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_fragment_customer_system");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initContent() {
    }

    @Override
    public void handleMsg(Message msg) {
    }
}
