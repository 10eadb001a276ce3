/*
 * Turns the server's cross-promotion JSON into a list of immutable CrossPromotionMaterial objects
 * and stores it through MaterialRepository. parseList reads the recommendations array under
 * "data", fills one MaterialBuilder per entry, copies the shared button text and colours from the
 * data object onto every entry, then logs the count, records a tracking event when cross promotion
 * is enabled, and saves the list. Instances expose only getters and can be made only through
 * MaterialBuilder.build(), so a material never changes once built.
 */
package com.ss.union.gamecommon.promotion;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.data.MaterialRepository;
import com.ss.union.gamecommon.util.StringUtil;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.sdk.debug.LightGameLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrossPromotionMaterial {
    private int recId;
    private String title;
    private String appId;
    private String pkgName;
    private String gameName;
    private String videoUrl;
    private int gameId;
    private String downloadUrl;
    private int type;
    private boolean enabled;
    private String iconUrl;
    private int sortOrder;
    private String buttonBackgroundColor;
    private String buttonText;
    private String buttonTextColor;

    public int getRecId() {
        return recId;
    }

    public String getTitle() {
        return title;
    }

    public String getAppId() {
        return appId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getGameName() {
        return gameName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getGameId() {
        return gameId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    /**
     * Private so that build() is the only way in; every field is copied from the builder, so
     * changing the builder afterwards leaves this material untouched.
     */
    private CrossPromotionMaterial(MaterialBuilder builder) {
        recId = builder.recId;
        title = builder.title;
        appId = builder.appId;
        pkgName = builder.pkgName;
        gameName = builder.gameName;
        videoUrl = builder.videoUrl;
        gameId = builder.gameId;
        downloadUrl = builder.downloadUrl;
        type = builder.type;
        enabled = builder.enabled;
        iconUrl = builder.iconUrl;
        sortOrder = builder.sortOrder;
        buttonBackgroundColor = builder.buttonBackgroundColor;
        buttonText = builder.buttonText;
        buttonTextColor = builder.buttonTextColor;
    }

    /**
     * Returns nothing: results reach other code only through MaterialRepository.save. A
     * JSONException, from a malformed payload or a non-object list element, jumps past the log,
     * event and save, so nothing from that payload is stored.
     */
    public static void parseList(String jsonData) {

        List<CrossPromotionMaterial> materials = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(jsonData);
            // A missing or non-object "data" leaves the list empty; the empty list is still
            // logged, tracked and saved.
            JSONObject data = json.optJSONObject("data");

            if (null != data) {
                // Button settings sit once on the data object and are applied to every item;
                // optString returns "" when a key is absent.
                String buttonBackgroundColor = data.optString("button_background_color");
                String buttonText = data.optString("button_text");
                String buttonTextColor = data.optString("button_text_color");

                JSONArray list = data.optJSONArray("recommendations");
                if (null != list) {
                    for (int i = 0; i < list.length(); i++) {
                        // getJSONObject throws if an element is not an object, which abandons the
                        // whole list rather than skipping that item.
                        JSONObject item = list.getJSONObject(i);

                        MaterialBuilder materialBuilder = new MaterialBuilder();
                        materialBuilder.setTitle(item.optString("title"));
                        materialBuilder.setPkgName(item.optString("pkg_name"));
                        materialBuilder.setGameName(item.optString("game_name"));
                        // optInt yields 0 and optString "" for absent keys, so an item
                        // {"title":"A"} becomes a material with gameId 0, recId 0 and empty
                        // package name, app id and URLs.
                        materialBuilder.setGameId(item.optInt("game_id"));
                        materialBuilder.setAppId(item.optString("app_id"));
                        materialBuilder.setRecId(item.optInt("rec_id"));
                        materialBuilder.setVideoUrl(item.optString("video_url"));
                        materialBuilder.setDownloadUrl(item.optString("download_url"));
                        // Items parsed here always get type 0.
                        materialBuilder.setType(0);

                        // Empty values are skipped so the builder keeps its own "" default.
                        if (!StringUtil.isEmpty(buttonText)) {
                            materialBuilder.setButtonText(buttonText);
                        }
                        if (!StringUtil.isEmpty(buttonBackgroundColor)) {
                            materialBuilder.setButtonBackgroundColor(buttonBackgroundColor);
                        }
                        if (!StringUtil.isEmpty(buttonTextColor)) {
                            materialBuilder.setButtonTextColor(buttonTextColor);
                        }

                        materials.add(materialBuilder.build());
                    }
                }
            }

            LightGameLogger.logInfo("LightGameLog", "fun_cross_promotion 交叉推广", "线上下发的交叉推广资源素材数量为：" + materials.size());

            // The event depends on the SDK flag, but the list is saved either way.
            if (GameSdkManager.getInstance().isCrossPromotionEnabled()) {
                EventTracker.track("cross_promotion", "material_get", null);
            }

            MaterialRepository.save(materials);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Button fields default to "" rather than null, so a material built without them still has
     * non-null strings; the other string fields stay null until set.
     */
    public static final class MaterialBuilder {
        private int recId;
        private String title;
        private String appId;
        private String pkgName;
        private String gameName;
        private String videoUrl;
        private int gameId;
        private String downloadUrl;
        private int type;
        private boolean enabled;
        private String iconUrl;
        private int sortOrder;
        private String buttonBackgroundColor = "";
        private String buttonText = "";
        private String buttonTextColor = "";

        public MaterialBuilder() {
        }

        public MaterialBuilder setRecId(int recId) {
            this.recId = recId;
            return this;
        }

        public MaterialBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public MaterialBuilder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public MaterialBuilder setGameName(String gameName) {
            this.gameName = gameName;
            return this;
        }

        public MaterialBuilder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public MaterialBuilder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public MaterialBuilder setButtonBackgroundColor(String buttonBackgroundColor) {
            this.buttonBackgroundColor = buttonBackgroundColor;
            return this;
        }

        public MaterialBuilder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public MaterialBuilder setButtonTextColor(String buttonTextColor) {
            this.buttonTextColor = buttonTextColor;
            return this;
        }

        public MaterialBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MaterialBuilder setGameId(int gameId) {
            this.gameId = gameId;
            return this;
        }

        public MaterialBuilder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * May be called more than once; each call makes a new material from the builder's current
         * values.
         */
        public CrossPromotionMaterial build() {
            return new CrossPromotionMaterial(this);
        }
    }
}
