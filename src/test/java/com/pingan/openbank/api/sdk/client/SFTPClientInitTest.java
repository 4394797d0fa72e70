package com.pingan.openbank.api.sdk.client;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkRunTimeException;

import org.junit.Test;

/**
 * Its own class (and JVM): SFTPClient.isInit is static and must still be false here.
 */
public class SFTPClientInitTest {

    @Test
    public void refusedBeforeInit() {
        try {
            SFTPClient.detailReportQueryDeal(new JSONObject());
            throw new AssertionError("no exception");
        } catch (OpenBankSdkRunTimeException e) {
            assertEquals(ExceptionEnum.HD_CONFIG_NOT_INIT_ERROR.getCode(), e.getCode());
        }
    }
}
