package sdkcore.device.register.core;

import sdkcore.device.register.core.config.base.DeviceRegistryConfig;

/**
 * Device registration. The registration servers named in the config are not reachable here, so the
 * registry keeps the config of an enabled registration and registers nothing remotely.
 */
public class DeviceRegistry {
    private static final DeviceRegistry INSTANCE = new DeviceRegistry();
    private DeviceRegistryConfig config;

    public static DeviceRegistry getInstance() {
        return INSTANCE;
    }

    public void register(DeviceRegistryConfig config) {
        if (config != null && config.isEnabled()) {
            this.config = config;
        }
    }
}
