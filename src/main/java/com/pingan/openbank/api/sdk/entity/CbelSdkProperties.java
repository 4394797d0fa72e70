/*
 * Collects the fixed settings of one Cbel application: keys, application id, request address,
 * message mode, sign type, HTTP client settings, clear-text transaction codes and per-transaction
 * field lists for masking request and response messages. Instances come only from Builder.build(),
 * which passes the Builder to the private constructor; the four constructor arguments of Builder
 * are required, and the rest keep their defaults unless a builder method replaces them. The two
 * masking flags are derived once at construction from whether their maps are empty. The format is
 * always "json".
 */
package com.pingan.openbank.api.sdk.entity;

import com.pingan.openbank.api.sdk.enums.ModelEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cbel SDK 配置信息
 *
 */
public class CbelSdkProperties {

    /**
     * 私钥
     */
    private final String privateKey;

    /**
     * 公钥
     */
    private final String publicKey;

    /**
     * 应用ID
     */
    private final String applicationId;

    /**
     * 外联通信服务请求地址
     */
    private final String cbelTranUrl;

    /**
     * 模式：-1-明文不签名，0-签名，1-签名并加密
     */
    private final String model;

    /**
     * 签名类型，默认SM2
     */
    private final String signType;

    /**
     * 消息格式，固定为json
     */
    private final String format = "json";

    /**
     * HTTP客户端配置
     */
    private final ClientBean clientBean;

    /**
     * 明文交易码，key与value均为交易码
     */
    public final Map<String, String> txnCodeMap;

    /**
     * 请求报文是否脱敏
     */
    public final boolean reqAnonymize;

    /**
     * 请求报文脱敏字段，key为交易码，value为该交易需要脱敏的字段
     */
    public final Map<String, List<String>> reqAnonymizeMap;

    /**
     * 响应报文是否脱敏
     */
    public final boolean rspAnonymize;

    /**
     * 响应报文脱敏字段，key为交易码，value为该交易需要脱敏的字段
     */
    public final Map<String, List<String>> rspAnonymizeMap;

    /**
     * Every Builder path assigns a non-null map, so the isEmpty calls below cannot meet null.
     * Because the Builder's configuration methods assign fresh maps, reconfiguring a Builder after
     * build() does not change an instance already built.
     */
    private CbelSdkProperties(Builder builder) {
        this.privateKey = builder.privateKey;
        this.publicKey = builder.publicKey;
        this.applicationId = builder.applicationId;
        this.cbelTranUrl = builder.tranUrl;
        this.model = builder.model;
        this.signType = builder.signType;
        this.clientBean = builder.clientBean;
        this.txnCodeMap = builder.txnCodeMap;
        this.reqAnonymizeMap = builder.reqAnonymizeMap;
        // The flag is derived, not configured: reqAnonymizeField("A001:name") gives a map of size
        // 1 and so true, while a null or unparsable text gives an empty map and so false.
        this.reqAnonymize = !this.reqAnonymizeMap.isEmpty();
        this.rspAnonymizeMap = builder.rspAnonymizeMap;
        this.rspAnonymize = !this.rspAnonymizeMap.isEmpty();
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getCbelTranUrl() {
        return cbelTranUrl;
    }

    public String getModel() {
        return model;
    }

    public String getSignType() {
        return signType;
    }

    public String getFormat() {
        return format;
    }

    public ClientBean getClientBean() {
        return clientBean;
    }

    /**
     * 配置构建器
     *
     */
    public static class Builder {

        /**
         * 私钥
         */
        private String privateKey;

        /**
         * 公钥
         */
        private String publicKey;

        /**
         * 应用ID
         */
        private String applicationId;

        /**
         * 外联通信服务请求地址
         */
        private String tranUrl;

        /**
         * 模式，默认签名并加密
         */
        private String model = ModelEnum.CBEL_MODEL_SIGN_AND_ENCRYPT.getCode();

        /**
         * 签名类型，默认SM2
         */
        private String signType = "SM2";

        /**
         * HTTP客户端配置
         */
        private ClientBean clientBean;

        /**
         * 明文交易码
         */
        private Map<String, String> txnCodeMap = new HashMap<String, String>();

        /**
         * 请求报文脱敏字段
         */
        private Map<String, List<String>> reqAnonymizeMap = new HashMap<String, List<String>>();

        /**
         * 响应报文脱敏字段
         */
        private Map<String, List<String>> rspAnonymizeMap = new HashMap<String, List<String>>();

        /**
         * These four values are stored without any null or format check; the mode then defaults to
         * the code of CBEL_MODEL_SIGN_AND_ENCRYPT and the sign type to "SM2".
         */
        public Builder(String privateKey, String publicKey, String applicationId, String tranUrl) {
            this.privateKey = privateKey;
            this.publicKey = publicKey;
            this.applicationId = applicationId;
            this.tranUrl = tranUrl;
        }

        /**
         * The code is not checked against ModelEnum here, so an unknown code passes through to
         * getModel() unchanged.
         */
        public Builder model(String model) {
            this.model = model;
            return this;
        }

        public Builder signType(String signType) {
            this.signType = signType;
            return this;
        }

        /**
         * 请求报文脱敏字段，格式：A001:name,idNo;A002:phone
         */
        public Builder reqAnonymizeField(String reqAnonymizeField) {
            // The result replaces the whole map, so a second call keeps only the last text's
            // entries.
            this.reqAnonymizeMap = parseAnonymizeField(reqAnonymizeField);
            return this;
        }

        /**
         * 响应报文脱敏字段，格式：A001:name,idNo;A002:phone
         */
        public Builder respAnonymizeField(String respAnonymizeField) {
            this.rspAnonymizeMap = parseAnonymizeField(respAnonymizeField);
            return this;
        }

        /**
         * 明文交易码，格式：A001,A002
         */
        public Builder cbelSdkTxnCodes(String cbelSdkTxnCodes) {
            // Builds a set-like map where each key equals its value. For " A001, A002,,A001" the
            // pieces trim to A001, A002, an empty string that is skipped, and A001 again, giving
            // {A001=A001, A002=A002}. A null argument gives an empty map.
            Map<String, String> map = new HashMap<String, String>();
            if (null != cbelSdkTxnCodes) {
                for (String code : cbelSdkTxnCodes.split(",")) {
                    String txnCode = code.trim();
                    if (!txnCode.isEmpty()) {
                        map.put(txnCode, txnCode);
                    }
                }
            }
            this.txnCodeMap = map;
            return this;
        }

        public Builder clientBean(ClientBean clientBean) {
            this.clientBean = clientBean;
            return this;
        }

        /**
         * Each call creates a new CbelSdkProperties from the Builder's current state.
         */
        public CbelSdkProperties build() {
            return new CbelSdkProperties(this);
        }

        /**
         * 解析脱敏字段配置：以;分隔交易，交易码与字段以:分隔，字段之间以,分隔
         */
        private static Map<String, List<String>> parseAnonymizeField(String text) {
            // Worked example: "A001:name, idNo;A002:;B" splits on ";" into three items. "A001"
            // maps to [name, idNo]. "A002" has no non-blank fields, so it is dropped. "B" has no
            // colon, so it is skipped. A repeated transaction code keeps the later list.
            Map<String, List<String>> map = new HashMap<String, List<String>>();
            if (null == text) {
                return map;
            }
            for (String item : text.split(";")) {
                // Only the first colon splits the code from the fields, so "A:x:y" yields code A
                // with the single field "x:y".
                int index = item.indexOf(':');
                if (index < 0) {
                    continue;
                }
                String txnCode = item.substring(0, index).trim();
                if (txnCode.isEmpty()) {
                    continue;
                }
                List<String> fields = new ArrayList<String>();
                for (String field : item.substring(index + 1).split(",")) {
                    String name = field.trim();
                    if (!name.isEmpty()) {
                        fields.add(name);
                    }
                }
                if (!fields.isEmpty()) {
                    map.put(txnCode, fields);
                }
            }
            return map;
        }
    }
}
