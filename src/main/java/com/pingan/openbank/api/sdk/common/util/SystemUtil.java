/*
 * Declares a class with no fields or methods, so it adds no behaviour.
 */
package com.pingan.openbank.api.sdk.common.util;

public class SystemUtil {

}
