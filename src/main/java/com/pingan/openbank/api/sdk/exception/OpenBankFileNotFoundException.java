/*
 * Unchecked exception carrying its own code and message for missing-file cases. getMessage returns
 * the stored field, not the superclass message, which is always null here. The no-argument
 * constructor leaves both fields null.
 */
package com.pingan.openbank.api.sdk.exception;

/**
 * 文件未找到异常
 */
public class OpenBankFileNotFoundException extends RuntimeException {

	/**
     * 异常码
     */
    private String code;

    /**
     * 异常信息描述
     */
    private String message;

    public OpenBankFileNotFoundException(){}

    public OpenBankFileNotFoundException(String code, String message){
        this.code = code;
        this.message = message;
    }


    /**
     * msg fills the constant's single %s placeholder through String.format.
     */
    public OpenBankFileNotFoundException(ExceptionEnum businessExceptionEnum, String msg) {
        this.code = businessExceptionEnum.getCode();
        this.message = String.format(businessExceptionEnum.getMessage(), msg);
    }

    
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
