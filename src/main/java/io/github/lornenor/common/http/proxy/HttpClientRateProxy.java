/*
 * Throttles calls with a Guava RateLimiter. pre waits up to blockTime for a permit, throws
 * RateLimitException if none comes, and otherwise hands back the client unchanged. Atomic counters
 * record every attempt and every rejection since construction, and getStatistics reports them
 * along with the measured rate per minute.
 */
package io.github.lornenor.common.http.proxy;

import com.google.common.util.concurrent.RateLimiter;

import io.github.lornenor.common.http.exception.RateLimitException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

public class HttpClientRateProxy extends HttpClientProxy {

    private final RateLimiter rateLimiter;

    private final long blockTime;

    private final TimeUnit timeUnit;

    private final AtomicLong totalRequests = new AtomicLong(0);
    private final AtomicLong limitedRequests = new AtomicLong(0);
    private final long startTime = System.currentTimeMillis();

    public HttpClientRateProxy(OkHttpClient client, double permitsPerSecond) {
        // Long.MAX_VALUE milliseconds makes tryAcquire wait for a permit with no practical time
        // limit.
        this(client, permitsPerSecond, Long.MAX_VALUE, TimeUnit.MILLISECONDS);
    }

    public HttpClientRateProxy(OkHttpClient client, double permitsPerSecond, long blockTime) {
        this(client, permitsPerSecond, blockTime, TimeUnit.MILLISECONDS);
    }

    public HttpClientRateProxy(OkHttpClient client, double permitsPerSecond, long blockTime, TimeUnit timeUnit) {
        super(client);
        this.rateLimiter = RateLimiter.create(permitsPerSecond);
        this.blockTime = blockTime;
        this.timeUnit = timeUnit;
    }

    @Override
    public OkHttpClient pre(OkHttpClient client) {
        // Counted before the permit check, so rejected calls are included in the total.
        totalRequests.incrementAndGet();

        if (!rateLimiter.tryAcquire(blockTime, timeUnit)) {
            limitedRequests.incrementAndGet();
            throw new RateLimitException(
                    String.format("速率限制超出，限制: %.2f 个请求/秒, 已阻塞: %d 次, 总请求: %d 次",
                            rateLimiter.getRate(),
                            limitedRequests.get(),
                            totalRequests.get())
            );
        }


        // The same client is returned, so this layer changes only when a call proceeds, never how
        // it is made.
        return client;
    }

    public double getRate() {
        return rateLimiter.getRate();
    }

    public String getStatistics() {
        long runningTime = System.currentTimeMillis() - startTime;
        double runningMinutes = runningTime / 60000.0;
        // For example, 30 requests over 90000 ms is 1.5 minutes, giving 20.00 per minute; with no
        // elapsed time the double division gives Infinity, or NaN when there are no requests.
        double actualRate = totalRequests.get() / runningMinutes;

        return String.format(
                "运行时间: %.2f 分钟, " +
                        "总请求: %d, " +
                        "被限流请求: %d, " +
                        "实际速率: %.2f 请求/分钟",
                runningMinutes,
                totalRequests.get(),
                limitedRequests.get(),
                actualRate
        );
    }

}
