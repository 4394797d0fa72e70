package com.pingan.openbank.api.sdk.common.util;

import java.util.Random;

/**
 * A tool to generate snowflake ID.
 */
public class IdUtil {
	private static Random random=new Random();
    /**
     * Create a {@code Snowflake} instance with random worker ID and data-center ID.
     *
     * @return {@code Snowflake}
     */
    public static Snowflake createSnowflake() {
        // worker ID
        long workerId = random.nextInt(31);
        // data-center ID
        long dataCenterId = random.nextInt(31);

        // nextInt(31) yields 0..30, so 31 is never drawn. Separate processes may draw the same
        // pair.
        return createSnowflake(workerId, dataCenterId);
    }

    /**
     * Create a {@code Snowflake} instance with the specified worker ID and data-center ID.
     *
     * @param workerId     The worker ID.
     * @param datacenterId The data-center ID.
     * @return {@code Snowflake}
     */
    public static Snowflake createSnowflake(long workerId, long datacenterId) {
        return new Snowflake(workerId, datacenterId, true);
    }


}
