/*
 * Reads push settings from string resources looked up by name at runtime, in two independent
 * steps. The first step sets appId, decoded through AppConfigReader, and channel; hasPushParams
 * becomes true only if both reads succeed. The second step parses the two flags. A failure in
 * either step is logged and leaves the remaining fields at their defaults.
 */
package app.push.model;

import android.content.Context;
import android.content.res.Resources;

import com.ss.union.sdk.common.app.AppConfigReader;

import app.push.PushServiceImpl;

public class PushParamsEntity {
  public String appId;
  public String channel;
  public boolean isDebugger;
  public boolean enablePlaySession;
  public boolean hasPushParams;

  private Resources resources;
  private String packageName;

  /**
   * If the first block fails before resources is set, getResourceId returns 0 in the second block
   * too, and getString(0) throws, so both flags stay false.
   */
  public PushParamsEntity(Context context) {
    try {
      Context appContext = context.getApplicationContext();
      resources = appContext.getResources();
      packageName = appContext.getPackageName();

      final String encodedAppId = appContext.getString(getResourceId("light_game_appId"));
      AppConfigReader appConfigReader = AppConfigReader.readConfig(appContext, encodedAppId);

      appId = appConfigReader.appId;
      channel = appContext.getString(getResourceId("light_game_channel"));

      hasPushParams = true;
    } catch (Exception e) {
      PushServiceImpl.logError("PushParamsEntity error : " + e);
    }


    try {
      Context appContext = context.getApplicationContext();
      // Boolean.parseBoolean gives true only for the text "true" in any letter case, so a missing
      // or different value leaves the flag false.
      isDebugger = Boolean.parseBoolean(appContext.getString(getResourceId("light_game_PushIsDebug")));
      enablePlaySession = Boolean.parseBoolean(appContext.getString(getResourceId("light_game_AppLogEnablePlaySession")));
    } catch (Exception e) {
      PushServiceImpl.logError("push switch parse error : " + e);
    }

  }

  /**
   * Returns 0 when resources is unset or the name is missing, and getString then throws
   * Resources.NotFoundException, which the calling block catches.
   */
  private int getResourceId(String name) {
    int id = 0;
    if (resources != null) {
      id = resources.getIdentifier(name, "string", packageName);
    }
    return id;
  }

  @Override
  public String toString() {
    return "PushParamsEntity{" +
        "decryptionAppId='" + appId + '\'' +
        ", channel='" + channel + '\'' +
        ", isDebugger=" + isDebugger +
        ", enablePlaySession=" + enablePlaySession +
        ", hasPushParams=" + hasPushParams +
        '}';
  }
}
