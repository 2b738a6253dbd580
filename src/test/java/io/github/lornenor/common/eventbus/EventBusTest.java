/*
 * Checks that posting an event reaches subscribers declared for its exact type and for its
 * supertypes, and nothing else.
 */
package io.github.lornenor.common.eventbus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EventBusTest {

    static class Observer {
        final List<String> received = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onString(String event) {
            received.add("string:" + event);
        }

        @Subscribe
        public void onCharSequence(CharSequence event) {
            received.add("chars:" + event);
        }

        /**
         * Private, yet still delivered, because the action makes the method accessible.
         */
        @Subscribe
        private void onObject(Object event) {
            received.add("object:" + event);
        }

        @Subscribe
        public void onInteger(Integer event) {
            received.add("integer:" + event);
        }

        /**
         * Lacks the annotation, so it is never registered.
         */
        public void notSubscribed(String event) {
            received.add("plain:" + event);
        }
    }

    @Test
    public void postReachesSubscribersOfTheEventsTypeAndItsSupertypes() {
        EventBus eventBus = new EventBus();
        Observer observer = new Observer();
        eventBus.registry(observer);

        eventBus.post("hi");

        // Compared as sets because delivery order follows map iteration; the size check rules out
        // duplicates and any call to the Integer handler.
        assertEquals(new HashSet<>(Arrays.asList("string:hi", "chars:hi", "object:hi")), new HashSet<>(observer.received));
        assertEquals(3, observer.received.size());
    }
}
