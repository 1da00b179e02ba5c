/*
 * Stand-in server paths of pay: the pay gateway's settings of a channel (GatewayPayConfigRequest),
 * the SDK's orders (OrderRequest) and their query (QueryOrderRequest), and the notice of a paid
 * order from the channel's pay service, at the address each order gives the channel (biz_content's
 * notifyUrl). Orders are kept in memory while the server runs. Each is unpaid until a notice names
 * it with its amount and the sign the order was given.
 */
package sdkserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class PayRoutes implements SdkServer.Routes {

    /**
     * The orders by order id: app_id, amount (cents), sign, status (UNPAID or PAID).
     */
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final AtomicLong lastOrder = new AtomicLong(System.currentTimeMillis());

    @Override
    public void register(final SdkServer server) {
        // The gateway has pay settings for the channels registered for a game.
        server.route("/pay/config", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                String channel = call.param("channel");
                for (String[] app : LoginRoutes.CHANNEL_APPS) {
                    if (app[1].equals(channel)) {
                        return new JSONObject().put("result", 1).put("channel", channel).toString();
                    }
                }
                return SdkServer.error(0, "no pay settings for channel " + channel);
            }
        });
        server.route("/api/order", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                return order(server, call);
            }
        });
        server.route("/api/order/query", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                String orderId = call.param("order_id");
                JSONObject order = orders.get(orderId);
                if (order == null || !order.getString("app_id").equals(call.param("app_id"))) {
                    return SdkServer.error(0, "no order " + orderId);
                }
                return new JSONObject().put("result", 1).put("order_id", orderId)
                        .put("status", order.getString("status")).toString();
            }
        });
        server.route("/api/order/notify", new SdkServer.Handler() {
            @Override
            public String answer(SdkServer.Call call) throws Exception {
                JSONObject order = orders.get(call.param("cpOrderNumber"));
                if (order == null || !call.param("orderAmount").equals(String.valueOf(order.getInt("amount")))
                        || !call.param("signature").equals(order.getString("sign"))) {
                    return SdkServer.error(0, "no such order");
                }
                order.put("status", "PAID").put("trans_no", call.param("transNo"));
                return new JSONObject().put("result", 1).toString();
            }
        });
    }

    /**
     * A new unpaid order, with the channel's pay data: biz_content (the order number, the notice
     * address, the game's extension and the amount) and its sign, derived from the channel's app id.
     */
    private String order(SdkServer server, SdkServer.Call call) throws Exception {
        String appId = call.param("app_id");
        String channel = call.param("channel");
        String channelAppId = null;
        for (String[] app : LoginRoutes.CHANNEL_APPS) {
            if (app[0].equals(appId) && app[1].equals(channel)) {
                channelAppId = app[2];
            }
        }
        if (channelAppId == null) {
            return SdkServer.error(0, "channel " + channel + " is not registered for " + appId);
        }
        if (call.param("product_id").isEmpty()) {
            return SdkServer.error(0, "product_id is required");
        }
        int price;
        try {
            price = Integer.parseInt(call.param("price"));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price <= 0) {
            return SdkServer.error(0, "price must be a positive number of cents");
        }
        String orderId = "KO" + lastOrder.incrementAndGet();
        String biz = new JSONObject().put("cpOrderNumber", orderId)
                .put("notifyUrl", server.address() + "/api/order/notify")
                .put("extInfo", call.param("extension")).put("orderAmount", price).toString();
        String sign = UUID.nameUUIDFromBytes((channelAppId + ":" + biz).getBytes(StandardCharsets.UTF_8)).toString();
        orders.put(orderId, new JSONObject().put("app_id", appId).put("amount", price).put("sign", sign)
                .put("status", "UNPAID"));
        return new JSONObject().put("result", 1).put("order_id", orderId)
                .put("data", new JSONObject().put("biz_content", biz).put("sign", sign).toString()).toString();
    }
}
