/*
 * Runs a runtime-permission request inside its host activity and reports which target permissions
 * ended up granted or denied. onActivityCreated reads the skip flag and target list from the
 * arguments, then 100 ms later startPermissionRequest filters the targets and asks the system for
 * them with code 10086. The system result, or a return from the settings screen with code 10010,
 * goes to handlePermissionResult, which either finishes or shows one of two warning dialogs in the
 * otherwise hidden content panel. finishWithResult sorts the targets into granted and denied
 * lists, stores them and finishes the activity. onDestroy then hands those lists to the static
 * permissionCallback on the main thread, or relaunches the request through InitActivity if no
 * lists were stored.
 */
package com.ss.union.sdk.init.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ss.union.game.sdk.GameSdkInitializer;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.Logger;
import com.ss.union.gamecommon.util.BackPressHelper;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.callback.PermissionCallback;
import com.ss.union.sdk.common.permission.check.PermissionChecker;
import com.ss.union.sdk.common.permission.setting.PermissionSettingHelper;
import com.ss.union.sdk.init.InitActivity;

import sdkcore.common.base.core.env.AppContextHolder;
import sdkcore.common.base.core.env.runtime.MainThreadExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限申请弹窗
 */
public class PermissionFragment extends Fragment implements BackPressHelper.BackPressHandler {
    private TextView titleView;
    /**
     * Its text is replaced by showForbidDialog and showForbidNeverDialog, each with its own
     * warning string.
     */
    private TextView warningView;

    /**
     * The label and click listener are rebound by each dialog method, so whichever dialog was
     * shown last decides what a click does.
     */
    private TextView allowButton;
    private TextView denyButton;

    private Activity activity;
    private View contentView;
    /**
     * When true, every ungranted target is requested and any ungranted target drives the dialogs;
     * when false, the two-day interval of filterPermissionsToRequest applies and only
     * READ_PHONE_STATE decides the outcome.
     */
    private boolean skipTimeSpace = false;
    /**
     * Static, so it is shared across instances; notifyPermissionCallback invokes it at most once
     * and then sets it to null.
     */
    public static PermissionCallback permissionCallback;

    /**
     * Set only by finishWithResult; onDestroy treats null as "no result yet" and relaunches the
     * request instead of notifying.
     */
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    private String[] targetPermissions;

    /**
     * -1 never equals a real orientation, so the first configuration change always resizes the
     * panel.
     */
    private int orientation = -1;

    /**
     * Returns true in every state; within this fragment the flow ends through finishWithResult
     * rather than through back navigation.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are resolved by resource name through ResourceUtil rather than generated ids;
        // contentView is the panel that the dialog methods show and hide.
        View rootView = inflater.inflate(ResourceUtil.getInstance().getResId("layout", "lg_fragment_permission"), container, false);
        contentView = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_request_permission_content"));
        titleView = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_request_permission_title"));

        warningView = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_request_permission_waring"));
        allowButton = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_request_permission_allow"));
        denyButton = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_request_permission_deny"));
        return rootView;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an actual orientation change re-reads the width dimen, so a configuration-specific
        // value is picked up without redoing layout on other changes.
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(ResourceUtil.getInstance().getResId("dimen", "lg_request_permission_container_width"));
        contentView.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cached activity is used for every grant check and for finish(); if it is null
        // nothing is scheduled and the flow never starts.
        activity = getActivity();
        if (activity == null) {
            return;
        }
        if (getArguments() != null) {
            skipTimeSpace = getArguments().getBoolean("key_skip_time_space", false);
            targetPermissions = getArguments().getStringArray("key_target_permission");
        }
        // Posting through contentView runs the request on the UI thread, 100 ms later.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPermissionRequest();
            }
        }, 100);
    }

    /**
     * Also re-entered from the allow button of showForbidDialog, so it hides the panel first.
     * Example with targets [A granted, B denied]: the skip path requests [B]; if filtering leaves
     * nothing, finishWithResult runs at once and no system prompt appears.
     */
    private void startPermissionRequest() {
        Logger.e("PermissionFragment", "start request permission");
        hideContentView();
        if (hasTargetPermissions()) {
            if (skipTimeSpace) {
                requestPermissionList(filterGrantedPermissions(activity, targetPermissions));
            } else {
                requestPermissionList(filterPermissionsToRequest(activity, targetPermissions));
            }
        } else {
            finishWithResult();
        }
    }

    /**
     * An empty list skips the system prompt entirely. Otherwise every requested permission is
     * stamped with the same current time before prompting, which filterPermissionsToRequest later
     * measures its two-day interval from; the prompt uses code 10086, matched in
     * onRequestPermissionsResult.
     */
    private void requestPermissionList(List<String> requestList) {
        if (requestList.size() <= 0) {
            finishWithResult();
        } else {
            long timestamp = System.currentTimeMillis();
            for (String permission : requestList) {
                GameSdkInitializer.getInstance().saveTimestamp(permission, timestamp);
            }
            // 需要申请弹窗
            requestPermissions(requestList.toArray(new String[requestList.size()]), 10086);
        }
    }

    private void hideContentView() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    private boolean hasTargetPermissions() {
        return targetPermissions != null && targetPermissions.length > 0;
    }

    /**
     * Code 10010 is the one given to openSettingsForResult by the never-ask dialog; resultCode is
     * ignored because the grant state is re-read from PermissionChecker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10010) {
            // 从权限设置页面跳转回来
            Logger.e("PermissionFragment", "permission setting result: " + requestCode + " : " + resultCode);
            handlePermissionResult();
        }
    }

    /**
     * The permissions and grantResults arrays are not consulted; handlePermissionResult re-checks
     * each target through PermissionChecker instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10086) {
            handlePermissionResult();
        }
    }

    /**
     * If finishWithResult ran, the lists are delivered on the main thread and then cleared. If the
     * activity was destroyed before that, the request is relaunched with the same flag and targets
     * using the application context, since this activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (grantedPermissions != null) {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    notifyPermissionCallback(grantedPermissions, deniedPermissions);
                    grantedPermissions = null;
                    deniedPermissions = null;
                }
            });
        } else {
            InitActivity.launchPermissionRequest(AppContextHolder.getContext(), skipTimeSpace, targetPermissions);
        }
    }

    /**
     * 权限申请结束
     */
    private void finishWithResult() {
        Logger.e("PermissionFragment", "end request permission");
        // Every target is classified afresh here, so the reported lists reflect the current grant
        // state, including changes made in system settings; with no targets both lists are empty.
        Intent intent = new Intent();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        if (hasTargetPermissions()) {
            for (String permission : targetPermissions) {
                // 区分已授权和未授权
                if (PermissionChecker.grantChecker.isGranted(activity, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
        }
        // onDestroy reads these fields to choose between notifying and relaunching, so they must
        // be assigned before activity.finish().
        grantedPermissions = granted;
        deniedPermissions = denied;
        activity.finish();
    }

    /**
     * 权限请求流程
     */
    private void handlePermissionResult() {
        // In the skip branch the loop stops at the first ungranted target, so that one alone
        // chooses the dialog. Example with targets [A, B], A granted: B denied but askable sets
        // pop and shows showForbidDialog; B denied and not askable leaves both flags false and
        // shows showForbidNeverDialog; both granted keeps authorize true and finishes.
        if (hasTargetPermissions()) {
            if (skipTimeSpace) {
                boolean authorize = true;
                boolean pop = false;
                for (String targetPermission : targetPermissions) {
                    if (!PermissionChecker.grantChecker.isGranted(activity, targetPermission)) {
                        authorize = false;
                        if (canRequestAgain(activity, targetPermission)) {
                            pop = true;
                        }
                        break;
                    }
                }
                if (pop) {
                    showForbidDialog();
                } else if (authorize) {
                    finishWithResult();
                } else {
                    // 拒绝且勾选了不再提醒
                    showForbidNeverDialog();
                }
                return;
            }
            // Without skipTimeSpace the outcome depends on READ_PHONE_STATE alone when it is among
            // the targets, and the flow ends otherwise; the other permissions are only reported.
            reportSystemAuthority();
            if (!Arrays.asList(targetPermissions).contains(Manifest.permission.READ_PHONE_STATE)
                    || PermissionChecker.grantChecker.isGranted(activity, Manifest.permission.READ_PHONE_STATE)) {
                finishWithResult();
            } else if (canRequestAgain(activity, Manifest.permission.READ_PHONE_STATE)) {
                // 拒绝了但是还可以再次询问
                showForbidDialog();
            } else {
                // 拒绝且勾选了不再提醒
                showForbidNeverDialog();
            }
        } else {
            // 因为没有配置相关权限, 结束流程
            finishWithResult();
        }
    }

    /**
     * 检查目标权限中是否有需要申请的
     *
     * @param mustAllPermissions true:只检查是否已授权. false:同时考虑上次申请的时间间隔
     * @return true需要申请, false不需要
     */
    public static boolean needRequestPermissions(Activity context, String[] targetPermissions, boolean mustAllPermissions) {
        // The do/while(false) is a breakable block: null or empty targets, or a null context,
        // leave request false. Example: mustAllPermissions true with every target already granted
        // yields an empty list, so false.
        boolean request = false;
        do {
            if (targetPermissions == null || targetPermissions.length <= 0 || context == null) {
                break;
            }
            List<String> permissions;
            if (mustAllPermissions) {
                permissions = filterGrantedPermissions(context, targetPermissions);
            } else {
                permissions = filterPermissionsToRequest(context, targetPermissions);
            }
            request = permissions != null && permissions.size() > 0;
        } while (false);

        return request;
    }

    /**
     * Despite the name, it returns the targets that are not granted, in their original order, with
     * no interval check.
     */
    private static List<String> filterGrantedPermissions(Activity context, String[] targetPermissions) {
        List<String> requestPermissions = new ArrayList<>(targetPermissions.length);
        for (String permission : targetPermissions) {
            if (!PermissionChecker.grantChecker.isGranted(context, permission)) {
                requestPermissions.add(permission);
            }
        }
        return requestPermissions;
    }

    /**
     * Example for a non-phone-state permission that is not granted: never stamped (-1) means it is
     * requested; stamped one day ago (86,400,000 ms) means skipped; stamped three days ago
     * (259,200,000 ≥ 172,800,000) means requested only if canRequestAgain is true, so a
     * permanently denied one is left out.
     */
    private static List<String> filterPermissionsToRequest(Activity context, String[] targetPermissions) {
        List<String> requestPermissions = new ArrayList<>(targetPermissions.length);
        for (String permission : targetPermissions) {
            if (!PermissionChecker.grantChecker.isGranted(context, permission)) {
                // 读取手机状态权限不受申请间隔限制
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    requestPermissions.add(permission);
                } else {
                    // A value of -1 is read as "never stamped" by requestPermissionList.
                    long timestamp = GameSdkInitializer.getInstance().getTimestamp(permission);
                    boolean hasTimestamp = timestamp != -1;
                    // 2 * 24 * 3600 * 1000 = 172,800,000 ms, which still fits in an int. The
                    // result is only read when a timestamp exists (hasTimestamp is true).
                    boolean over2Day = System.currentTimeMillis() - timestamp >= 2 * 24 * 3600 * 1000;
                    if (hasTimestamp) {
                        // 已经保存过该权限的时间戳
                        if (over2Day) {
                            // 当前时间与上次请求权限的时间间隔>2天: 需要检查权限、申请
                            if (canRequestAgain(context, permission)) {
                                requestPermissions.add(permission);
                            }
                        }
                    } else {
                        // 没有保存过该权限的时间戳
                        requestPermissions.add(permission);
                    }
                }
            }
        }
        return requestPermissions;
    }

    /**
     * Returning from the settings screen arrives in onActivityResult with 10010 and re-runs
     * handlePermissionResult; the deny button ends the flow with whatever is granted at that
     * moment.
     */
    private void showForbidNeverDialog() {
        if (contentView != null) {
            EventTracker.onEvent("Light_GAME", "device_authority", "forbid_never_show");
            contentView.setVisibility(View.VISIBLE);
            warningView.setText(ResourceUtil.getInstance().getString("lg_request_permission_waring2"));
            allowButton.setText(ResourceUtil.getInstance().getString("lg_request_permission_go_setting"));
            allowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent("Light_GAME", "device_authority", "click_to_setup");
                    PermissionSettingHelper.openSettingsForResult(PermissionFragment.this, 10010);
                }
            });
            denyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent("Light_GAME", "device_authority", "click_forbid_two");
                    finishWithResult();
                }
            });
        }
    }

    /**
     * The allow button re-runs startPermissionRequest, which filters the targets again and may
     * show the system prompt once more.
     */
    private void showForbidDialog() {
        if (contentView != null) {
            EventTracker.onEvent("Light_GAME", "device_authority", "forbid_show");
            contentView.setVisibility(View.VISIBLE);
            warningView.setText(ResourceUtil.getInstance().getString("lg_request_permission_waring1"));
            allowButton.setText(ResourceUtil.getInstance().getString("lg_request_permission_allow"));
            allowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent("Light_GAME", "device_authority", "click_allow");
                    startPermissionRequest();
                }
            });
            denyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent("Light_GAME", "device_authority", "click_forbid_one");
                    finishWithResult();
                }
            });
        }
    }

    /**
     * 是否可以再次申请该权限
     *
     * @param activity   activity
     * @param permission 检查的权限名称
     * @return true: 弹一次提示弹窗  false: 弹出长时间提示弹窗(去设置弹窗)
     */
    private static boolean canRequestAgain(Activity activity, String permission) {
        // Callers read false after a denial as the never-ask case and route to the settings
        // dialog.
        return PermissionChecker.shouldShowRationale(activity, permission);
    }

    /**
     * 通知回调结果
     *
     * @param granted 已被授权的权限列表
     * @param denied 未被授权的权限列表
     */
    public static void notifyPermissionCallback(List<String> granted, List<String> denied) {
        // Because the static field is cleared after one call, later results are dropped until a
        // new callback is assigned.
        if (permissionCallback != null) {
            permissionCallback.onResult(granted, denied);
            permissionCallback = null;
        }
    }

    /**
     * Sends one event per permission group: "1" granted, "2" not granted but askable, "3"
     * otherwise. For storage, "1" needs the two-permission isGranted check to pass and "2" needs
     * both permissions askable, so one askable and one not gives "3".
     */
    private void reportSystemAuthority() {
        if (PermissionChecker.grantChecker.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            EventTracker.onEvent("Light_GAME", "system_authority", "location_authorize", "1");
        } else if (canRequestAgain(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            EventTracker.onEvent("Light_GAME", "system_authority", "location_authorize", "2");
        } else {
            EventTracker.onEvent("Light_GAME", "system_authority", "location_authorize", "3");
        }

        if (PermissionChecker.grantChecker.isGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EventTracker.onEvent("Light_GAME", "system_authority", "file_authorize", "1");
        } else if (canRequestAgain(activity, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                canRequestAgain(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EventTracker.onEvent("Light_GAME", "system_authority", "file_authorize", "2");
        } else {
            EventTracker.onEvent("Light_GAME", "system_authority", "file_authorize", "3");
        }

        if (PermissionChecker.grantChecker.isGranted(activity, Manifest.permission.READ_PHONE_STATE)) {
            EventTracker.onEvent("Light_GAME", "system_authority", "device_authorize", "1");
        } else if (canRequestAgain(activity, Manifest.permission.READ_PHONE_STATE)) {
            EventTracker.onEvent("Light_GAME", "system_authority", "device_authorize", "2");
        } else {
            EventTracker.onEvent("Light_GAME", "system_authority", "device_authorize", "3");
        }
    }

}
