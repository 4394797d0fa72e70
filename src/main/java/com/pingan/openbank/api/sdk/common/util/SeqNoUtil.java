/*
 * Builds a sequence number from a six-character user code, the current date as yyMMdd, and a
 * random number from 0 to 10000000000. The random part is not zero-padded, so the result is
 * between 13 and 23 characters long.
 */
package com.pingan.openbank.api.sdk.common.util;

import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 生成流水号
 */
public class SeqNoUtil {
    public static String getSeqNo(String userCode) throws OpenBankSdkException {
        // A null code, or one of any length other than six, is rejected with USER_CODE_ERROR.
        if(userCode==null || userCode.length()!=6){
            throw new OpenBankSdkException(ExceptionEnum.USER_CODE_ERROR,userCode);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
        String formatDate = dateFormat.format(new Date());
        long nextLong = nextLong();
        return userCode + formatDate + nextLong;
    }
    private static Random random=new Random();
    public static long nextLong(){
        Long max= 10000000000L;
        // Math.random() lies in [0,1), so rounding its product with max gives 0 up to 10000000000
        // inclusive.
        return   Math.round(Math.random() * max);
    }
}
