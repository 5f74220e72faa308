/*
 * Holds one value and records whether it has been set; set marks it initialized even for null,
 * while the no-argument constructor leaves it uninitialized until set is called.
 */
package com.talroria.idas.alice.core.lang;

public class Wrapper<T> {

    private T object;

    private boolean initialized;

    public Wrapper(T obj) {
        set(obj);
        setInitialized(true);
    }

    public Wrapper() {
        setInitialized(false);
    }

    public void set(T object) {
        this.object = object;
        setInitialized(true);
    }

    public T get() {
        return this.object;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

}
