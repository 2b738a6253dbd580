/*
 * Wraps one subscriber method with the object it belongs to and invokes it reflectively for each
 * posted event, turning reflection failures into unchecked exceptions.
 */
package io.github.lornenor.common.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 观察者的一个 @Subscribe 方法
 *
 */
public class ObserverAction {

    private final Object target;

    private final Method method;

    public ObserverAction(Object target, Method method) {
        this.target = target;
        this.method = method;
        // Needed so that private subscriber methods can be invoked too.
        this.method.setAccessible(true);
    }

    /**
     * 执行观察者方法
     *
     * @param event 事件
     */
    public void execute(Object event) {
        try {
            method.invoke(target, event);
        } catch (InvocationTargetException | IllegalAccessException e) {
            throw new IllegalStateException("事件处理失败: " + method, e);
        }
    }
}
