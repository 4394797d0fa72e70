/*
 * Same code-and-message design as OpenBankSdkException, but without the (ExceptionEnum, String)
 * constructor or the raw-code constructor that takes no cause. A single String argument therefore
 * goes through the varargs constructor, which produces the same formatted message.
 */
package com.pingan.openbank.api.sdk.exception;

/**
 * openBank sdk exception
 */
public class OpenBankSdkRunTimeException extends RuntimeException {


	/**
	 * 错误码
	 */
	private final String code;

	/**
	 * 错误信息
	 */
	private final String message;




	public OpenBankSdkRunTimeException(ExceptionEnum businessExceptionEnum) {
		this.code = businessExceptionEnum.getCode();
		this.message = businessExceptionEnum.getMessage();
	}

	public OpenBankSdkRunTimeException(ExceptionEnum businessExceptionEnum, Object... param) {
		this.code = businessExceptionEnum.getCode();
		this.message = String.format(businessExceptionEnum.getMessage(), param);
	}

	public OpenBankSdkRunTimeException(ExceptionEnum businessExceptionEnum, String param, Throwable throwable) {
		super(throwable);
		this.code = businessExceptionEnum.getCode();
		this.message = String.format(businessExceptionEnum.getMessage(), param);
	}

	/**
	 * The template is copied unformatted, so any %s placeholder remains in the message.
	 */
	public OpenBankSdkRunTimeException(ExceptionEnum businessExceptionEnum, Throwable throwable) {
		super(throwable);
		this.code = businessExceptionEnum.getCode();
		this.message = businessExceptionEnum.getMessage();
	}

	public OpenBankSdkRunTimeException(String code, String message, Throwable throwable) {
		super(throwable);
		this.code = code;
		this.message = message;
	}




	public String getCode() {
		return code;
	}

	/**
	 * Because getMessage is overridden, toString and printed stack traces show this message rather
	 * than the null message held by RuntimeException.
	 */
	@Override
	public String getMessage() {
		return message;
	}

}
