/*
 * Holds a user from the server's JSON and carries it between components as a Parcelable. fromJson
 * reads the JSON keys into fields, and toJson writes the same keys back. The parcel form is just
 * that JSON as one string, so writeToParcel and CREATOR stay in step only while the two JSON
 * methods use matching keys.
 */
package com.ss.union.login.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in user as the SDK server returns it.
 */
public class User implements Parcelable {
    public String openId;
    public String userId;
    /**
     * Kept under the JSON key token.
     */
    public String accessToken;
    public String loginType;
    public String nickName;
    public String mobile;
    /**
     * Defaults to true when the JSON has no logged_in key; the other boolean flags default to
     * false.
     */
    public boolean loggedIn;
    public boolean isRealNamed;
    public boolean isAdult;
    public boolean showAdultTip;

    public User() {
    }

    /**
     * Missing string keys come back as empty strings, not null, because optString returns an empty
     * string for them.
     */
    public static User fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        User user = new User();
        user.openId = json.optString("open_id");
        user.userId = json.optString("user_id");
        user.accessToken = json.optString("token");
        user.loginType = json.optString("login_type");
        user.nickName = json.optString("nick_name");
        user.mobile = json.optString("mobile");
        user.loggedIn = json.optBoolean("logged_in", true);
        user.isRealNamed = json.optBoolean("is_real_named");
        user.isAdult = json.optBoolean("is_adult");
        user.showAdultTip = json.optBoolean("show_adult_tip");
        return user;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Putting a null value drops the key, so a null string field reads back as an empty
            // string after a parcel round trip.
            json.put("open_id", openId);
            json.put("user_id", userId);
            json.put("token", accessToken);
            json.put("login_type", loginType);
            json.put("nick_name", nickName);
            json.put("mobile", mobile);
            json.put("logged_in", loggedIn);
            json.put("is_real_named", isRealNamed);
            json.put("is_adult", isAdult);
            json.put("show_adult_tip", showAdultTip);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole user goes into the parcel as one JSON string, and createFromParcel reads
        // exactly one string back.
        dest.writeString(toJson().toString());
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // A string that does not parse yields a plain new User, with every field at its Java
            // default, so loggedIn is false here, unlike in fromJson.
            try {
                return fromJson(new JSONObject(in.readString()));
            } catch (JSONException e) {
                return new User();
            }
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
