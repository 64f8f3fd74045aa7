package com.quavatro.ingkee.common.http.param;

import java.io.Serializable;

/**
 * 可序列化的请求参数
 */
public interface IParamEntity extends Serializable{
}
