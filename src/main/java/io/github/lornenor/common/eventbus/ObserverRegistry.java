/*
 * Indexes subscriber methods by their parameter type. For a posted event, it collects every method
 * whose parameter type the event's class is assignable to, so supertype and interface handlers
 * also fire.
 */
package io.github.lornenor.common.eventbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 观察者注册表，按事件类型保存观察者方法
 *
 */
public class ObserverRegistry {

    private final Map<Class<?>, List<ObserverAction>> registry = new ConcurrentHashMap<>();

    /**
     * 注册观察者中带 @Subscribe 且只有一个参数的方法，参数类型即事件类型
     *
     * @param observer 观察者
     */
    public void registry(Object observer) {
        // Scans only the methods the observer's own class declares; registering the same observer
        // twice adds its actions twice.
        for (Method method : observer.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1) {
                registry.computeIfAbsent(method.getParameterTypes()[0], k -> new CopyOnWriteArrayList<>())
                        .add(new ObserverAction(observer, method));
            }
        }
    }

    /**
     * 获取事件类型或其父类、接口的观察者方法
     *
     * @param event 事件
     * @return 观察者方法
     */
    public List<ObserverAction> getMatchedObserverActions(Object event) {
        List<ObserverAction> matched = new ArrayList<>();
        registry.forEach((eventType, actions) -> {
            // A String event matches the String, CharSequence and Object entries but not Integer.
            if (eventType.isAssignableFrom(event.getClass())) {
                matched.addAll(actions);
            }
        });
        return matched;
    }
}
