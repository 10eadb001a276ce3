/*
 * Starts login through Douyin or Toutiao for one shared instance. Each login method first stores
 * the caller's callback, then fills a request that names the matching entry activity and hands it
 * to the platform client. Stored callbacks stay until clearCallbacks runs or until the next login
 * of the same kind replaces them. Other code reads them back through getDyCallback and
 * getTtCallback.
 */
package app.login;

import android.content.Context;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.sdk.login.activity.TTLoginEntryActivity;
import com.ss.union.sdk.login.activity.TikTokLoginEntryActivity;
import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.login.sdk.event.EventTracker;

/**
 * 登录管理，负责抖音、头条登录
 */
public class LoginManager {
  /**
   * Shared instance, created on the first getInstance call and not replaced afterwards.
   */
  private static LoginManager sInstance;

  /**
   * Each field holds the callback from the latest login call of its kind, and each login
   * overwrites only its own field.
   */
  private LoginCallback dyCallback;
  private LoginCallback ttCallback;

  private LoginManager() {
  }

  /**
   * The outer null check skips the lock once the instance exists; the inner check stops two first
   * callers from each creating one.
   */
  public static LoginManager getInstance() {
    if (sInstance == null) {
      synchronized (LoginManager.class) {
        if (sInstance == null) {
          sInstance = new LoginManager();
        }
      }
    }

    return sInstance;
  }

  /**
   * 抖音登录
   */
  public void loginWithDouyin(Context context, LoginCallback callback) {
    // The callback is stored before the network check, so getDyCallback returns it even when this
    // call fails with the no-network error.
    this.dyCallback = callback;

    if (!NetUtil.isNetworkAvailable(context)) {
      callback.onError(-1, "无网络链接");
      return;
    }

    // The comma-separated scope goes into field h of the request, and field d carries the class
    // name of TikTokLoginEntryActivity.
    String scope = "user_info,video.create,video.data";
    e.b.g.c.a.d.d.a_2 request = new e.b.g.c.a.d.d.a_2();
    request.h = scope;
    request.e = "ww";
    request.d = TikTokLoginEntryActivity.class.getName();
    // The request is handed to the object that a(context, 1) returns; besides the no-network error
    // this method reports no result itself.
    e.b.g.c.a.a_2.a(context, 1).a(request);

    LightGameLogger.printInfo("LightGameLog", "dyOauthLogin() ");
  }

  /**
   * 头条登录
   */
  public void loginWithToutiao(Context context, LoginCallback callback) {
    // Unlike the Douyin path there is no network check here, so the request is always built and
    // sent.
    this.ttCallback = callback;

    String clientKey = GameSdkManager.get().getClientKey();
    com.bytedance.sdk.account.open.tt.impl.a_2.a(new com.bytedance.sdk.account.bdopen.impl.c_2(clientKey));
    if (GameSdkManager.get().isTtSdkEnabled()) {
      EventTracker.logEvent("init", "toutiao_sdk", null);
    }

    com.bytedance.sdk.account.b.c.c_2 request = new com.bytedance.sdk.account.b.c.c_2();
    request.h = "user_info";
    request.e = "ww";
    request.d = TTLoginEntryActivity.class.getName();
    com.bytedance.sdk.account.open.tt.impl.a_2.a(context).a(request);

    LightGameLogger.printInfo("LightGameLog", "ttOauthLogin() clientKey:" + clientKey);
  }

  /**
   * 清理回调
   */
  public void clearCallbacks() {
    dyCallback = null;
    ttCallback = null;
  }

  public LoginCallback getDyCallback() {
    return dyCallback;
  }

  public LoginCallback getTtCallback() {
    return ttCallback;
  }

  /**
   * 登录回调
   */
  public interface LoginCallback {
    void onSuccess(String authCode);

    void onError(int errorCode, String message);
  }
}
