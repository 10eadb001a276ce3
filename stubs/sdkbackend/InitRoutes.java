package sdkbackend;

import org.json.JSONObject;

/** The start-up endpoints of the backend stand-in: the privacy check, and the agreement pages it links to. */
class InitRoutes {
    static void install(SdkBackend backend) {
        // Whether the privacy page must be shown to this device: until it is agreed, always.
        backend.route("/sdk/privacy/check", request -> SdkBackend.success(new JSONObject().put("show_privacy", true)));
        // The agreements the privacy page and the login pages link to: one page each.
        backend.page("/sdk/agreement/user", page("用户协议",
                "欢迎使用本游戏。使用本游戏及其账号服务，即表示您同意遵守本协议与相关法律法规，文明游戏，妥善保管您的账号。"));
        backend.page("/sdk/agreement/service", page("隐私政策",
                "我们仅为登录、实名认证与防沉迷收集必要的信息（设备标识、手机号、身份信息），不会向无关第三方提供。"));
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }
}
