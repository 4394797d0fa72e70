/*
 * Produces 64-bit ids from the milliseconds since a fixed start, a datacenter id, a worker id and
 * a per-millisecond counter, each shifted into its own bit range. nextId is synchronized, so one
 * instance can be shared between threads.
 */
package com.pingan.openbank.api.sdk.common.util;

/**
 * 雪花算法ID生成器：41位时间戳 + 5位数据中心 + 5位机器 + 12位序列
 */
public class Snowflake {

    /**
     * 起始时间 2020-01-01
     */
    private static final long EPOCH = 1577836800000L;
    private static final long SEQUENCE_BITS = 12L;
    private static final long WORKER_BITS = 5L;
    /**
     * The low 12 bits are set, giving 4095, the largest sequence value within one millisecond.
     */
    private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);

    private final long workerId;
    private final long datacenterId;

    private long sequence = 0L;
    private long lastTimestamp = -1L;

    /**
     * @param useSystemClock 时间取自系统时钟（System.currentTimeMillis）
     */
    public Snowflake(long workerId, long datacenterId, boolean useSystemClock) {
        this.workerId = workerId;
        this.datacenterId = datacenterId;
    }

    /**
     * 下一个ID，唯一且递增
     */
    public synchronized long nextId() {
        // 时钟回拨时沿用上次时间戳，保证递增
        long timestamp = Math.max(System.currentTimeMillis(), lastTimestamp);
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            // After 4096 ids in the same millisecond the sequence wraps to 0, and this loop spins
            // until the clock moves past lastTimestamp.
            if (sequence == 0) {
                while (timestamp <= lastTimestamp) {
                    timestamp = System.currentTimeMillis();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // The timestamp is shifted 22 bits, the datacenter 17 and the worker 12. Both ids are
        // expected in 0..31 so that their 5-bit fields stay apart.
        return ((timestamp - EPOCH) << (SEQUENCE_BITS + WORKER_BITS + WORKER_BITS))
                | (datacenterId << (SEQUENCE_BITS + WORKER_BITS))
                | (workerId << SEQUENCE_BITS)
                | sequence;
    }
}
