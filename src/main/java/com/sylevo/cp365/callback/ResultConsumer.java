package com.sylevo.cp365.callback;

import com.sylevo.cp365.network.ErrorConsumer2;

/** A network answer's consumer whose subclasses handle the value in onResult. */
public abstract class ResultConsumer<T> extends ErrorConsumer2<T> {
}
