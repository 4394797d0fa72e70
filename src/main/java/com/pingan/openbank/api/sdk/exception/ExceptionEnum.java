/*
 * Catalogue of SDK error conditions, each pairing a numeric-string code with a Chinese message
 * template. The exception classes in this package copy the code. They either copy the message as
 * is or, for templates containing %s, pass it through String.format with arguments from the
 * caller. A template therefore expects exactly as many arguments as it has placeholders.
 */
package com.pingan.openbank.api.sdk.exception;

public enum ExceptionEnum {
    CONFIG_PATH_ERROR("100000","没有找到配置文件：%s"),
    CONFIG_NULL_ERROR("100002","初始化参数为空 ,请检查配置文件"),
    USER_CODE_ERROR("100003","用户短号配置错误：%s"),
    PARAM_VALID_JSON_ERROR("100004","参数格式必须为json"),
    CONFIG_EXIST_MANY_ERROR("100008","存在多个配置文件，appId不能为空"),
    CONFIG_NOT_INIT_ERROR("100010","配置文件未加载，请调用init方法进行初始化加载配置文件"),
    /**
     * Codes are not unique across constants: 100010 appears here and above, and 200000 on both
     * server constants below. A code alone therefore does not identify one constant, so compare
     * the constants themselves.
     */
    HD_CONFIG_NOT_INIT_ERROR("100010","回单配置文件未加载，请调用init方法进行初始化加载配置文件"),
    CONFIG_EXIST_APPID_ERROR("100009","已存在appId或文件名为 %s 的配置文件，配置文件中需要保证appId、文件名唯一"),
    /**
     * This template has two %s placeholders, so String.format needs two arguments here. Passing
     * only one makes String.format throw MissingFormatArgumentException while the exception is
     * being built.
     */
    CONFIG_PARAM_ERROR("100001", "未配置初始化参数: %s ,请检查配置文件：%s"),

    SERVER_TOKEN_ERROR("200000", "调用接口获取AccessToken服务异常"),
    SERVER_POST_ERROR("200000", "调用接口服务异常,url : %s"),

    MUST_INIT("200001", "获取accessToken 必须先调用com.pingan.openbank.api.sdk.OpenBankApiClient.init()方法"),

    SERVER_ERROR("300001", "调用接口 %s 服务异常"),


    SERCURITY_JWT_ERROR("400001", "JWT加密异常"),
    SERCURITY_SIGNANDVEIFY_ERROR("402301", "加签验签操作异常"),
    SERCURITY_JWE_EN_ERROR("400002", "JWE加密异常"),
    SERCURITY_JWE_DE_ERROR("400003", "JWE解密异常"),
    SERCURITY_CHECK_ERROR("400004", "解密异常，请检查公钥配置是否正确"),
    SERCURITY_CHECK_FAIL("400005", "返回结果验证签名失败"),

    RESULT_RESOLVING_ERROR("500001", "JWT加密异常"),
    RESULT_SIGN_NULL("500002","未返回签名信息"),

    HEADER_ERROR("600001", "请求Header信息有误"),
    UPLOAD_FILE_NULL("600002", "上传的文件为空"),
    UPLOAD_FILE_ERROR("600003", "返回文件为空"),
    UPLOAD_FILE_FAIL("600004", "上传文件失败"),
    COPY_FILE_FAIL("600005", "拷贝文件失败"),
    FILE_MD5_FAIL("600006", "计算文件MD5异常"),
    FILE_PARAM_FAIL("600007", "拷贝文件失败"),

    DOWNLOAD_FILE_FAIL("600008", "文件下载传输异常,url：%s "),
    DOWNLOAD_FILE_SERVER_FAIL("600009", "文件下载接口异常,Error：%s "),
    DOWNLOAD_FILE_READ_FAIL("600010", "读取返回流信息失败,Error：%s "),

    UPLOAD_FILE_FILE_NOT_FOUND_EXCEPTION("600011", "文件未找到"),
    UPLOAD_UNSUPPORTED_ENCODING_EXCEPTION("600012", "编码不支持"),

    NOT_SUPPORT_OPERATION("700000", "不支持的操作,Error：%s "),
    CBEL_OUT_VERIFY_DECRYPT("700001", "服务端解密报文失败,Error：%s "),
    CBEL_OUT_VERIFY_SIGN("700002", "服务端验签失败,Error：%s "),
    CBEL_OUT_RESP_SIGN("700003", "响应数据加签异常,Error：%s "),
    NOT_SUPPORT_SIGN_ALGORITHM("700004", "不支持的签名算法,Error：%s "),
    BIZ_CONTENT_PARAM_NOT_FOUND("700005", "缺少业务参数,Error：%s "),

    SDK_API_SIGN_FAIL("700006","签名失败"),
    SDK_API_VERIFY_SIGN_FAIL("700007","签名验证失败"),
    SDK_QUERY_FILE_PATH_FAIL("700008","回单文件查询接口异常,Error：%s"),
    SDK_DOWN_FILE_PATH_FAIL("700009","回单文件下载接口异常,Error：%s"),
    SDK_DOWN_FILE_EMPTY_PATH_FAIL("700010","回单文件下载目录为空,Error：%s"),
    SDK_DOWN_FILE_Task_EMPTY_PATH_FAIL("700011","回单文件下载任务为空,Error：%s"),
    SDK_DOWN_FILE_Task_EMPTY_FAIL("700012","回单文件下载任务%s不存在"),
    DOWNLOAD_PROCESSING_FAIL("700013","直连回单文件处理异常,Error:%s"),
    /**
     * The lone semicolon ends the constant list, so new constants can be added above it, each
     * followed by a comma.
     */
    ;
    /**
     * These fields are not final and have setters. Each constant is a single instance shared by
     * the whole JVM, so a set call changes the code or text that every later exception built from
     * that constant receives, in every thread.
     */
    private String code;
    private String message;

    ExceptionEnum(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Replacing a message with one that has a different number of %s placeholders changes what
     * String.format expects from every constructor that formats this constant.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
