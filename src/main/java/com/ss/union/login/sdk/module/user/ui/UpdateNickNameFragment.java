/*
 * Asks for a nickname, sends it for the current user, and closes once the server accepts it.
 * initData reads the scene from the arguments, and initContent reports a nickname-window event
 * with it. The save button trims and checks the text, disables itself and starts NickNameRequester
 * with this fragment's MessageHandler. handleMsg re-enables the button; on what 10 it writes the
 * returned name onto the current user, saves it, dismisses and calls the callback, and on any
 * other what it shows the request's error under the field.
 */
package com.ss.union.login.sdk.module.user.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.account.profile.callback.NickNameCallback;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.model.User;
import com.ss.union.login.sdk.module.user.request.NickNameRequester;
import com.ss.union.sdk.base.dialog.BaseFragment;

import lg.game.sdk.core.account.data.ThemeConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置昵称页 (flow 3): shown after a bind or a real name when the account has no nickname. The
 * nickname is saved at the server, kept on the signed-in user, and the callback is told.
 */
public class UpdateNickNameFragment extends BaseFragment {
    /**
     * Argument key for the scene string, which is also sent as the nickname_window event field.
     */
    public static final String KEY_PARAMS = "key_params";

    /**
     * Optional; finish calls it only when set.
     */
    private NickNameCallback callback;
    /**
     * Delivers the request replies to handleMsg.
     */
    private final MessageHandler handler = new MessageHandler(this);
    private EditText nameEdit;
    private TextView errorView;
    private View saveButton;
    private String scene;

    public static UpdateNickNameFragment newInstance(Bundle args) {
        UpdateNickNameFragment fragment = new UpdateNickNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(NickNameCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_fragment_update_nick_name");
    }

    @Override
    protected void initView() {
        nameEdit = findViewByName("lg_nick_name_et");
        errorView = findViewByName("lg_nick_name_error_tv");
        saveButton = findViewByName("lg_nick_name_save_btn");
    }

    @Override
    protected void initListener() {
        saveButton.setOnClickListener(wrapClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }));
    }

    @Override
    protected void initData() {
        scene = getArguments() == null ? null : getArguments().getString(KEY_PARAMS);
    }

    @Override
    protected void initContent() {
        Map<String, String> params = new HashMap<>();
        // An absent scene is reported as an empty string rather than null.
        params.put("nickname_window", scene == null ? "" : scene);
        EventTracker.onEvent("ohayoo_sdk_nickname", params);
    }

    private void save() {
        // Trimmed, so a name made only of spaces counts as empty.
        String nickName = nameEdit.getText().toString().trim();
        User user = ThemeConfig.getInstance().getCurrentUser();
        // Empty input is checked before the user, so the error shows even when no one is signed
        // in.
        if (TextUtils.isEmpty(nickName)) {
            showError(ResourceUtil.getInstance().getString("lg_nick_name_empty"));
            return;
        }
        if (user == null) {
            // With no current user there is nothing to update: the page closes and the callback
            // still runs as if the save were done.
            finish();
            return;
        }
        errorView.setVisibility(View.GONE);
        // Disabled so a second tap cannot send a second request while one is pending; handleMsg
        // enables it again.
        saveButton.setEnabled(false);
        showLoading();
        new NickNameRequester(getActivity()).updateNickName(handler, user.userId, user.accessToken, nickName);
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages whose obj is not a NickNameRequest are ignored, leaving the loading state and
        // the button as they are.
        if (!(msg.obj instanceof NickNameRequester.NickNameRequest)) {
            return;
        }
        hideLoading();
        saveButton.setEnabled(true);
        NickNameRequester.NickNameRequest request = (NickNameRequester.NickNameRequest) msg.obj;
        if (msg.what == 10) {
            User user = ThemeConfig.getInstance().getCurrentUser();
            if (user != null) {
                // Uses the request's nickname, which parseResult replaced with the server's value
                // when the answer carried one.
                user.nickName = request.nickName;
                ThemeConfig.getInstance().saveUser(user, true);
            }
            finish();
        } else {
            // On failure the page stays open so the player can edit the name and try again.
            showError(request.errorMsg);
        }
    }

    private void showError(String text) {
        errorView.setText(text);
        errorView.setVisibility(View.VISIBLE);
    }

    private void finish() {
        // Dismisses before calling the callback, so the callback runs with the dialog already
        // closing.
        dismissDialog();
        if (callback != null) {
            callback.onComplete();
        }
    }
}
