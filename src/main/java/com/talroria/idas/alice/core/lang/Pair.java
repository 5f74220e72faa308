/*
 * Mutable holder for two values: first can be replaced after construction but second cannot, and
 * makePair only spares writing the type arguments.
 */
package com.talroria.idas.alice.core.lang;

/**
 * 二元组
 */
public class Pair<F, S> {
    private F first;
    private S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> makePair(F first, S second) {
        return new Pair<F, S>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public void setFirst(F first) {
        this.first = first;
    }

    public S getSecond() {
        return second;
    }
}
