/*
 * Runs a batch of tasks on a caller-supplied executor and waits for every one before returning.
 * The two static helpers turn each element of a collection into a supplier and hand it to an
 * AsyncBuilder. Each add submits its supplier straight away, so work starts while later tasks are
 * still being added. run only blocks until all futures finish, then gathers their results in add
 * order.
 */
package io.github.lornenor.common.async;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * 异步操作工具
 *
 */
public class AsyncUtils {

    /**
     * 异步执行，并获取执行结果列表
     * @param tasks 执行任务集合
     * @param function 执行任务体
     * @param executor 执行器
     * @return 返回结果，不包含为null的结果
     * @param <T> 执行任务类型
     * @param <R> 返回任务类型
     */
    public static <T, R> List<R> asyncCallWithResult(Collection<T> tasks, Function<T, R> function, Executor executor) {

        // 参数校验
        if (tasks == null || tasks.isEmpty()) {
            // Empty or null input gives an immutable empty list, and no executor is touched.
            return Collections.emptyList();
        }

        // 异步执行任务
        AsyncBuilder<R> asyncBuilder = builder(executor);
        // Each element is submitted as soon as it is added, so early tasks may finish before the
        // loop ends.
        tasks.forEach(t -> asyncBuilder.add(() -> function.apply(t)));
        return asyncBuilder.run();
    }

    /**
     * 异步执行
     * @param tasks 执行任务集合
     * @param consumer 执行方法
     * @param executor 执行器
     * @param <T> 执行任务类型
     */
    public static <T> void asyncCall(Collection<T> tasks, Consumer<T> consumer, Executor executor){

        // 参数校验
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        // 异步执行任务
        AsyncBuilder<Void> asyncBuilder = builder(executor);
        // The wrapper returns null, so run filters every result out; only the wait for completion
        // matters here.
        tasks.forEach(t -> asyncBuilder.add(() -> {consumer.accept(t); return null;}));
        asyncBuilder.run();
    }

    /**
     * 异步执行构造器
     */
    public static <R> AsyncBuilder<R> builder(Executor executor){
        return new AsyncBuilder<>(executor);
    }

    /**
     * 异步执行构造器
     */
    public static class AsyncBuilder<R> {
        /**
         * Futures are kept in add order. run does not clear this list, so a second run joins the
         * same futures again.
         */
        private final List<CompletableFuture<R>> tasks = new ArrayList<>();
        private final Executor executor;

        public AsyncBuilder(Executor executor) {
            this.executor = executor;
        }

        public AsyncBuilder<R> add(Supplier<R> supplier) {
            // Submission happens here, not in run; the supplier starts as soon as the executor
            // takes it.
            CompletableFuture<R> future = CompletableFuture.supplyAsync(supplier, executor);
            tasks.add(future);
            return this;
        }

        public List<R> run() {
            // allOf.join waits for all tasks; if any task threw, join throws CompletionException
            // and no results are returned.
            CompletableFuture<Void> allOf = CompletableFuture.allOf(tasks.toArray(new CompletableFuture[0]));
            allOf.join();
            // Nulls are dropped, so the list can be shorter than the task count. For results a,
            // null, c the list is [a, c], and positions no longer match task positions.
            return tasks.stream().map(CompletableFuture::join).filter(Objects::nonNull).collect(Collectors.toList());
        }

    }

}
