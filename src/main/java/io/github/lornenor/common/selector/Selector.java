/*
 * The base for strategies that pick one element from a list; rejecting a null or empty list means
 * select always has a candidate.
 */
package io.github.lornenor.common.selector;

import java.util.List;

public abstract class Selector<T> {
    protected final List<T> list;

    public Selector(List<T> list) {
        if (list == null || list.isEmpty()) {
            throw new IllegalArgumentException("list is empty");
        }
        this.list = list;
    }

    public abstract T select();


}
