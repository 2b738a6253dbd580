/*
 * A round-robin selector: each select returns the next list element and wraps to the start after
 * the last.
 */
package io.github.lornenor.common.selector;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PollSelector<T> extends Selector<T> {
    private final AtomicInteger index = new AtomicInteger(-1);

    public PollSelector(List<T> list) {
        super(list);
    }

    @Override
    public T select() {
        return list.get(this.next());
    }

    public int next() {
        // Starting from -1, the first call gives 0; a size of 3 yields 0, 1, 2, 0, and the atomic
        // update hands concurrent callers distinct steps.
        return index.updateAndGet(i -> (i + 1) % list.size());
    }

}
