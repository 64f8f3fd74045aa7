/*
 * Turns a list of objects into newline-separated JSON, one object per line. An item whose JSON
 * comes out empty is logged with a stack trace and becomes null, which the joiner drops.
 */
package com.quavatro.inke.base.track;

import android.support.annotation.NonNull;

import com.quavatro.ingkee.base.utils.collection.Lists;
import com.quavatro.ingkee.base.utils.common.Joiner;
import com.quavatro.ingkee.base.utils.json.JsonUtils;
import com.quavatro.ingkee.base.utils.log.Logger;
import com.quavatro.ingkee.base.utils.text.StringUtils;

import java.util.List;

import rx.functions.Func1;

/**
 * 埋点列表格式化器，将埋点对象列表转换成字符串
 *
 */
public class TrackListFormatter {

  /**
   * 将埋点对象列表转换成字符串。 每个埋点对象占一行，以json格式的形式。
   *
   * @param list 要格式化的埋点对象列表
   * @return 格式化后的埋点字符串
   */
  @NonNull
  public static <T> String toJsonLines(@NonNull List<? extends T> list) {
    // Example: two items serialising to {"a":1} and {"b":2} give {"a":1}, a newline, then {"b":2}.
    return Joiner.on("\n").skipNulls()
        .join(Lists.transform(list, new Func1<T, String>() {
          @Override public String call(@NonNull T from) {
            String json = JsonUtils.toJson(from);
            if (StringUtils.isEmpty(json)) {
              // The exception is created only to record where the failure happened; it is logged,
              // not thrown.
              Logger.error(new RuntimeException("TRACE"), "转换为json 失败，from: %s, json: %s", from,
                  json);
              return null;
            }
            return json;
          }
        }));
  }
}
