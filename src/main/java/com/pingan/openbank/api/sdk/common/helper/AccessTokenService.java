/*
 * Fetches an access token from the gateway's /token path using the app's id, secret and scope. It
 * stores the token both in the app's configuration and through AbstractApiClient.setAccessToken.
 * refreshToken does the work and throws once every attempt has failed. scheduleRefreshToken
 * repeats it every tokenInterval seconds, and scheduleRefreshTokenByFive runs it once after five
 * seconds. Both schedule methods use the same single-thread daemon scheduler, with a task that
 * logs failures instead of throwing.
 */
package com.pingan.openbank.api.sdk.common.helper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pingan.openbank.api.sdk.common.StringUtil;
import com.pingan.openbank.api.sdk.entity.OpenBankConfig;
import com.pingan.openbank.api.sdk.exception.ExceptionEnum;
import com.pingan.openbank.api.sdk.exception.OpenBankSdkRunTimeException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * accessToken 获取及定时刷新
 */
public class AccessTokenService {

    private static Logger log = LoggerFactory.getLogger(AccessTokenService.class);

    /**
     * 获取token的接口路径
     */
    private static final String TOKEN_PATH = "/token";

    /**
     * 守护线程，应用结束时不阻止退出
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // All apps and all refresh tasks share this one thread, so a slow token request delays
            // every other scheduled refresh.
            Thread thread = new Thread(runnable, "openbank-token-refresh");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 获取accessToken，失败时重试tokenRetryTime次
     */
    public static void refreshToken(String appId) {
        OpenBankConfig openBankConfig = AbstractApiClient.getOpenBankConfig(appId);
        Map<String, String> body = new HashMap<String, String>();
        body.put("appId", openBankConfig.getAppId());
        body.put("appSecret", openBankConfig.getAppSecret());
        body.put("scope", openBankConfig.getScope());
        // A tokenRetryTime of zero or less skips the loop and throws at once. An answer without a
        // non-blank accessToken counts as a failed attempt, like an exception does, and attempts
        // follow each other with no pause.
        for (int time = 1; time <= openBankConfig.getTokenRetryTime(); time++) {
            try {
                Map<String, String> answer = AbstractApiClient.postNotDecrypt(appId, TOKEN_PATH, null, body,
                        new TypeReference<Map<String, String>>() {
                        });
                String token = answer.get("accessToken");
                if (!StringUtil.isEmpty(token)) {
                    openBankConfig.setAccessToken(token);
                    AbstractApiClient.setAccessToken(token);
                    return;
                }
            } catch (Exception e) {
                log.warn("第{}次获取accessToken失败：{}", time, e.getMessage());
            }
        }
        throw new OpenBankSdkRunTimeException(ExceptionEnum.SERVER_TOKEN_ERROR);
    }

    /**
     * 每tokenInterval秒刷新一次
     */
    public static void scheduleRefreshToken(String appId) {
        long interval = AbstractApiClient.getOpenBankConfig(appId).getTokenInterval();
        // The first refresh happens only after one full interval; for example, an interval of 300
        // runs at 300 s, 600 s, and so on after scheduling.
        SCHEDULER.scheduleAtFixedRate(refreshTask(appId), interval, interval, TimeUnit.SECONDS);
    }

    /**
     * 5秒后刷新一次
     */
    public static void scheduleRefreshTokenByFive(String appId) {
        SCHEDULER.schedule(refreshTask(appId), 5, TimeUnit.SECONDS);
    }

    private static Runnable refreshTask(final String appId) {
        return new Runnable() {
            @Override
            public void run() {
                // The catch matters: an exception escaping a scheduleAtFixedRate task would cancel
                // every later run of that task.
                try {
                    refreshToken(appId);
                } catch (Exception e) {
                    log.error("刷新accessToken失败", e);
                }
            }
        };
    }
}
