/*
 * Dispatches events to observers: registry hands an observer to the shared ObserverRegistry, and
 * post asks that registry for the ObserverAction list matching the event.
 */
package io.github.lornenor.common.eventbus;

import java.util.List;

/**
 * 派发事件的类
 *
 */
public class EventBus {

    protected final ObserverRegistry registry;

    public EventBus() {
        this.registry = new ObserverRegistry();
    }

    /**
     * 注册观察者
     *
     * @param observer 观察者
     */
    public void registry(Object observer) {
        this.registry.registry(observer);
    }

    /**
     * 事件派发
     *
     * @param event 事件
     */
    public void post(Object event) {
        // Each matched action runs in list order, all with the same event object.
        List<ObserverAction> observerActions = this.registry.getMatchedObserverActions(event);
        for (ObserverAction observerAction : observerActions) {
            observerAction.execute(event);
        }
    }
}
