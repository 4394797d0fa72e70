package com.pingan.openbank.api.sdk.entity;

/**
 * Cbel 外部请求报文（对方发来的请求），字段及JSON名称与 CbelReqMessageBean 相同
 *
 */
public class CbelOutReqMessageBean extends CbelReqMessageBean {

}
