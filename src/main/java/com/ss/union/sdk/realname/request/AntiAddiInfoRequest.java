package com.ss.union.sdk.realname.request;

import com.ss.union.sdk.common.network.RequestData;

/**
 * 防沉迷信息请求: asks the server how much play time is left today for a device or an account.
 */
public class AntiAddiInfoRequest extends RequestData {
    public enum IdentityType {
        ACCOUNT("account"), DEVICE("device");

        private final String value;

        IdentityType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public IdentityType identityType = IdentityType.DEVICE;
    public String userId;
    public String token;
    /** 心跳请求（回到前台时发出） */
    public boolean heartBeat;
    public boolean ignored;

    /** 今日剩余游戏时长，单位：分钟；-1 表示未下发 */
    public int remainingGameTime = -1;
    public boolean isLegalHoliday;
    /** 今日可玩时长，单位：分钟 */
    public long playTime;
    /** 服务器时间，单位：秒 */
    public long serverTime;
    public boolean antiEnable;

    public boolean isAntiEnable() {
        return antiEnable;
    }
}
