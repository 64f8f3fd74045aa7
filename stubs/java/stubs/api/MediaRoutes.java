/*
 * Stand-in route of the media SDK's device adaptation config on the API stand-in (see ApiServer):
 * GET_SDK_MULTIMEDIA_INFO answers AdaptConfigMgr's request (dev_model, cpu_info, min_sdk_ver) with
 * the device's adaptation flags under "info". Every device may push HD at level 1 with the hardware
 * encoder; beauty, magic, link and camera effects are off. A request without dev_model is refused.
 */
package stubs.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaRoutes {
    private static final AtomicInteger requests = new AtomicInteger();

    /** how many adaptation requests were answered */
    public static int requests() {
        return requests.get();
    }

    public static void install(ApiServer s) {
        s.route("GET_SDK_MULTIMEDIA_INFO", new ApiServer.Route() {
            @Override
            public Object handle(ApiServer.Request request) {
                requests.incrementAndGet();
                String model = request.param("dev_model");
                if (model == null || model.isEmpty()) {
                    throw new ApiServer.ApiError(1, "dev_model missing");
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("hd_push", 1);
                info.put("hd_level", 1);
                info.put("hardcode", 1);
                info.put("magic", 0);
                info.put("beauty", 0);
                info.put("link", 0);
                info.put("decode_mode", 1);
                info.put("camera_effect", 0);
                info.put("server_api_ver", "1");
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("info", info);
                return fields;
            }
        });
    }
}
