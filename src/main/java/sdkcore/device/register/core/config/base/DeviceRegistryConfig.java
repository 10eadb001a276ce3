package sdkcore.device.register.core.config.base;

import android.content.Context;

/** What device registration needs: where to register and for which app. */
public interface DeviceRegistryConfig {
    Context getContext();

    String[] getHosts();

    boolean isEnabled();

    String getAppId();

    int getVersionCode();
}
