/*
 * Abstract Consumer whose accept ignores its argument; subclasses may override it.
 */
package com.lordalio.network;

import java.util.function.Consumer;

public abstract class ResultConsumer<T> implements Consumer<T> {

    @Override
    public void accept(T t) {
    }

}
