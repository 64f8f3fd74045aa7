/*
 * Single message center for user connections. It logs each user message payload, then hands it to
 * the base MsgCenter handling.
 */
package com.wellara.conn.ua;

import com.wellara.conn.core.f.MsgCenter;
import com.wellara.conn.core.util.Logger;

import org.json.JSONObject;

public class UaMsgCenter extends MsgCenter {
  private static final UaMsgCenter INSTANCE = new UaMsgCenter();

  private UaMsgCenter() {}

  public static UaMsgCenter getInstance() {
    return INSTANCE;
  }

  @Override
  protected void onUserMessage(JSONObject payload) {
    Logger.info("UaMsgCenter", "用户连接下行消息: " + payload);
    super.onUserMessage(payload);
  }
}
