/*
 * Declares how the game loads full-screen and rewarded video ads. Each load takes the activity, a
 * request object and a listener, and that listener hears of an error, of the loaded ad and of the
 * ad being cached.
 */
package com.ss.union.sdk.ad_mediation;

import android.app.Activity;

import com.ss.union.sdk.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdRewardVideoAd;

/**
 * The mediation ad service the game loads its video ads through. Listeners are called on the main thread.
 */
public interface LGMediationAdService {

    void loadFullScreenVideoAd(Activity activity, LGMediationAdFullScreenVideoAdDTO dto, MediationFullScreenVideoAdListener listener);

    void loadRewardVideoAd(Activity activity, LGMediationAdRewardVideoAdDTO dto, MediationRewardVideoAdListener listener);

    /**
     * onError carries a code and a message. Otherwise the ad is reported once when loaded and
     * again when cached, with an ad object of the same type both times.
     */
    interface MediationFullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoAdLoad(LGMediationAdFullScreenVideoAd ad);

        void onFullVideoCached(LGMediationAdFullScreenVideoAd ad);
    }

    interface MediationRewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad);

        void onRewardVideoCached(LGMediationAdRewardVideoAd ad);
    }
}
