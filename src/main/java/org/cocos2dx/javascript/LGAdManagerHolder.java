/*
 * Manages one rewarded video ad for a Cocos2d-x game: it loads the ad through the mediation
 * service, shows it on request from script code, and reports the outcome back to JavaScript.
 * setActivity must run before init, because init and loadRewardedVideoAd use mainActive and the
 * static activity. A load sets rewardVideoAd and isRewardAdReady once the video is cached.
 * showRewardedAd then attaches the interaction callbacks and plays the ad, and closing it emits
 * the reward result to script and starts the next load. Each stage also builds a JSON object and
 * hands it to a_2.a under its own event name.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.a_2;
import com.bytedance.msdk.api.GDTExtraOption;
import com.ss.union.sdk.ad_mediation.LGMediationAdService;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.sdk.ad_mediation.video.LGMediationAdVideoOption;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LGAdManagerHolder {
    public static final String TAG = "BaseAdActivity";
    /**
     * Set only by onRewardVideoCached; the interaction callbacks reset it to null once the ad is
     * shown, skipped, completed, failed or verified.
     */
    public LGMediationAdRewardVideoAd rewardVideoAd;
    /**
     * Single shared instance, created lazily by getInstance.
     */
    public static LGAdManagerHolder mInstace;
    /**
     * Static, so the load and show calls can pass it even from static methods; it is assigned in
     * setActivity.
     */
    public static AppActivity activity = null;
    public Context mainActive = null;
    public boolean mHasShowDownloadActive = false;
    /**
     * Blocks a second load while one is pending, and stops showRewardedAd while a load is running.
     */
    public boolean isLoadingAd;
    /**
     * Reset to false before each show and set by onRewardVerify, so a close without verification
     * reports false.
     */
    public boolean isReward = false;
    public static String SAMPLE_CODE_ID_HORIZONTAL = "945889726";
    /**
     * Static readiness flag: cleared when a load starts and set when a video is cached.
     */
    public static boolean isRewardAdReady;
    public static String ad_type = "激励视频";
    /**
     * Overwritten by showRewardedAd and read later by the show and completion logs, so those logs
     * describe the placement that started the last show.
     */
    public static String ad_position = "";
    public static String ad_position_type = "";

    /**
     * Builds a JSON object from the three arguments and passes it to a_2.a under the init event
     * name. A JSONException is only printed, and the object is still sent.
     */
    public static void gameInitLog(int inid,String inname,int inresult) {
        JSONObject bd = new JSONObject();
        try {
            bd.put("initid", inid);
            bd.put("initname", inname);
            bd.put("initresult", inresult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        a_2.a("ohayoo_game_init", bd);
    }

    /**
     * Fields match adButtonClickLog; only the event name differs. The placement ID is always added
     * as rit_id.
     */
    public static void adButtonShowLog(String ad_type, String ad_position, String ad_position_type){
        JSONObject bd = new JSONObject();
        try {
            bd.put("ad_type", ad_type);
            bd.put("ad_position", ad_position);
            bd.put("ad_position_type", ad_position_type);
            bd.put("rit_id", SAMPLE_CODE_ID_HORIZONTAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        a_2.a("ohayoo_game_button_show",bd);
    }

    public static void adButtonClickLog(String ad_type, String ad_position, String ad_position_type){
        JSONObject bd = new JSONObject();
        try {
            bd.put("ad_type", ad_type);
            bd.put("ad_position", ad_position);
            bd.put("ad_position_type", ad_position_type);
            bd.put("rit_id", SAMPLE_CODE_ID_HORIZONTAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        a_2.a("ohayoo_game_button_click",bd);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static LGAdManagerHolder getInstance(){
        if(mInstace == null){
            mInstace = new LGAdManagerHolder();
        }
        return mInstace;
    }

    /**
     * Builds a new option object on each call, so every load gets its own copy of these settings.
     */
    public static LGMediationAdVideoOption getRewardVideoOption() {

        return new LGMediationAdVideoOption.Builder()
                .setMuted(false)//激励视频不静音播放
                .setAdMobAppVolume(1.0f)
                .setGDTExtraOption(new GDTExtraOption.Builder()
                        .setGDTAutoPlayMuted(false)//广点通视频不静音播放
                        .setGDTDetailPageMuted(false)//广点通详情页不静音播放
                        .setGDTEnableDetailPage(true)
                        .setGDTEnableUserControl(false)
                        .setGDTMaxVideoDuration(15)//设置最大视频时长，单位为秒
                        .setGDTMinVideoDuration(5)//设置最小视频时长，单位为秒
                        .setAutoPlayPolicy(0)//设置播放策略
                        .build())
                .build();
    }

    public static boolean isRewardAdReady(){
        // The call is made only for its side effect of creating the singleton; the result comes
        // from the static flag, not from the instance.
        LGAdManagerHolder.getInstance();
        return isRewardAdReady;
    }

    public static void showRewardedAd(String typestr,String posstr,String pos_typestr) {
        LGAdManagerHolder Ins = LGAdManagerHolder.getInstance();
        // Returns without showing while a load is in progress, even if an older ad object is still
        // held.
        if(Ins.isLoadingAd){
            return;
        }
        // Does nothing unless a cached ad exists and reports itself ready, so a call made too
        // early is silently dropped.
        if (Ins.rewardVideoAd != null && Ins.rewardVideoAd.isReady()) {
            ad_type = typestr;
            ad_position = posstr;
            ad_position_type = pos_typestr;
            // Clears the previous result so that this show's close event starts from "no reward".
            getInstance().isReward = false;
            // The callbacks are attached before showing, so the close, verify and log events are
            // all caught for this show.
            Ins.rewardVideoAdSetInteractionCallback();
            // The show call is posted to the Android UI thread; the calling thread only queues it.
            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    getInstance().rewardVideoAd.showRewardVideoAd(activity);
                }
            });
        }
    }

    public void init() {
        // SDK setup with the main context happens before the first load request.
        com.ss.union.game.sdk.a_2.a(mainActive);

        loadRewardedVideoAd();
    }

    public void loadRewardedVideoAd() {
        if(isLoadingAd){
            return;
        }
        // Marked not ready as soon as a new load starts, so isRewardAdReady() reports false until
        // onRewardVideoCached runs.
        isRewardAdReady = false;
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        dto.context = mainActive;
        dto.codeID = SAMPLE_CODE_ID_HORIZONTAL;
        dto.userID = "user123";
        dto.rewardName = "金币";
        dto.rewardAmount = 3;
        dto.videoPlayOrientation = 2;
        dto.videoOption = getRewardVideoOption();
        dto.supDeepLink = true;
        dto.mediaExtra = "media_extra";
        // Set before the load call: the service may answer onError at once, which clears it again.
        isLoadingAd = true;
        com.ss.union.game.sdk.a_2.b().loadRewardVideoAd(activity, dto, new LGMediationAdService.MediationRewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) {
                JSONObject bd = new JSONObject();
                try {
                    bd.put("ad_type", ad_type);
                    bd.put("rit_id", SAMPLE_CODE_ID_HORIZONTAL);
                    bd.put("ad_code", "2000");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a_2.a("ohayoo_game_send", bd);
                Log.e(TAG, "onRewardVideoAdLoad");
            }

            @Override
            public void onRewardVideoCached(LGMediationAdRewardVideoAd rewardVideoAd) {
                // The load is finished here, so later loads and shows are no longer blocked.
                isLoadingAd = false;
                //获取视频广告的缓存成功回调
                Log.e(TAG, "onRewardVideoCached");
                LGAdManagerHolder.this.rewardVideoAd = rewardVideoAd;
                isRewardAdReady = true;
            }

            @Override
            public void onError(int code, String message) {
                // Clearing the flag lets a later call retry; nothing here retries by itself.
                isLoadingAd = false;
                JSONObject bd = new JSONObject();
                try {
                    bd.put("ad_type", ad_type);
                    bd.put("rit_id", SAMPLE_CODE_ID_HORIZONTAL);
                    // The numeric error code is sent as a string, e.g. code -1 becomes "-1".
                    bd.put("ad_code", code + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a_2.a("ohayoo_game_send", bd);
                Log.e(TAG, "RewardVideoAd code:" + code + ",message:" + message);
            }
        });
        // This request log is sent after the load call returns, so it may follow a callback log if
        // the service answers at once.
        JSONObject bd = new JSONObject();
        try {
            bd.put("ad_type", ad_type);
            bd.put("rit_id", SAMPLE_CODE_ID_HORIZONTAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        a_2.a("ohayoo_game_request",bd);
    }

    public void rewardVideoAdSetInteractionCallback() {
        rewardVideoAd.setInteractionCallback(new LGMediationAdRewardVideoAd.InteractionCallback() {
            @Override
            public void onRewardedAdShow() {
                JSONObject bd = new JSONObject();
                try {
                    bd.put("ad_type", ad_type);
                    bd.put("ad_position", ad_position);
                    bd.put("ad_position_type", ad_position_type);
                    bd.put("rit_id", SAMPLE_CODE_ID_HORIZONTAL);
                    bd.put("rit_scene","0");
                    bd.put("rit_scene_describe",ad_position_type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a_2.a("ohayoo_game_show", bd);
                Log.e(TAG, "RewardVideoAd show");
            }

            @Override
            public void onRewardClick() {
                Log.e(TAG, "RewardVideoAd bar click");
            }

            @Override
            public void onRewardedAdClosed() {
                Log.e(TAG, "RewardVideoAd close");
                rewardVideoAd = null;
                getInstance().rewardedVideoAdCallBack();
                getInstance().loadRewardedVideoAd();
            }

            @Override
            public void onVideoComplete() {
                // Logs completion with the placement recorded by the last showRewardedAd call.
                JSONObject bd = new JSONObject();
                try {
                    bd.put("ad_type", ad_type);
                    bd.put("ad_position", ad_position);
                    bd.put("ad_position_type", ad_position_type);
                    bd.put("rit_id", SAMPLE_CODE_ID_HORIZONTAL);
                    bd.put("result", "成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a_2.a("ohayoo_game_show_end", bd);
                Log.e(TAG, "RewardVideoAd complete");
                rewardVideoAd = null;
            }

            @Override
            public void onVideoError() {
                Log.e(TAG, "RewardVideoAd error");
                rewardVideoAd = null;
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
                Log.e(TAG, "RewardVideoAd verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                rewardVideoAd = null;
                getInstance().isReward = rewardVerify;
            }

            @Override
            public void onSkippedVideo() {
                Log.e(TAG, "RewardVideoAd onSkippedVideo");
                rewardVideoAd = null;
            }
        });
    }

    /**
     * mainActive must be an AppActivity, or the cast throws. The script runs on the GL thread,
     * e.g. isReward true gives cc.director.emit('AdManagerOnRewardAdClosed', true).
     */
    public void rewardedVideoAdCallBack(){
        AppActivity activity = (AppActivity) (getInstance().mainActive);
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.director.emit('AdManagerOnRewardAdClosed', "+ LGAdManagerHolder.getInstance().isReward+")");
            }
        });
    }

    /**
     * Must be called before init: the context is used to build the load request, and the
     * AppActivity is passed to the load and show calls.
     */
    public void setActivity(Context context,AppActivity other){
        mainActive = context;
        activity = other;
    }
}
