/*
 * Main SDK exception. Each constructor takes its code either from an ExceptionEnum constant or
 * from a raw string. The message is either copied or built by formatting the constant's template
 * with the supplied arguments. getMessage is overridden so that this message, not the superclass
 * one, is what gets reported. When a Throwable is given, it becomes the cause, which
 * ExceptionUtil's helpers then walk.
 */
package com.pingan.openbank.api.sdk.exception;

/**
 * openBank sdk exception
 */
public class OpenBankSdkException extends RuntimeException {


    /**
     * 错误码
     */
    private final String code;

    /**
     * 错误信息
     */
    private final String message;




    public OpenBankSdkException(ExceptionEnum businessExceptionEnum) {
        this.code = businessExceptionEnum.getCode();
        this.message = businessExceptionEnum.getMessage();
    }

    /**
     * When called with a single String argument, Java selects the (ExceptionEnum, String)
     * constructor below rather than this varargs one, and both format the same way. String.format
     * ignores surplus arguments but throws if there are too few.
     */
    public OpenBankSdkException(ExceptionEnum businessExceptionEnum, Object... param) {
        this.code = businessExceptionEnum.getCode();
        this.message = String.format(businessExceptionEnum.getMessage(), param);
    }

    public OpenBankSdkException(ExceptionEnum businessExceptionEnum, String param, Throwable throwable) {
        super(throwable);
        this.code = businessExceptionEnum.getCode();
        this.message = String.format(businessExceptionEnum.getMessage(), param);
    }

    /**
     * The message is the raw template, so any %s placeholder remains in the message unformatted.
     */
    public OpenBankSdkException(ExceptionEnum businessExceptionEnum, Throwable throwable) {
        super(throwable);
        this.code = businessExceptionEnum.getCode();
        this.message = businessExceptionEnum.getMessage();
    }

    public OpenBankSdkException(ExceptionEnum businessExceptionEnum, String msg) {
        this.code = businessExceptionEnum.getCode();
        this.message = String.format(businessExceptionEnum.getMessage(), msg);
    }

    public OpenBankSdkException(String code, String message, Throwable throwable) {
        super(throwable);
        this.code = code;
        this.message = message;
    }

    public OpenBankSdkException(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

}
