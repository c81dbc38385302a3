package com.sylevo.cp365.callback;

import com.sylevo.cp365.network.ErrorConsumer;

/** An error handler that shows nothing: for calls whose failure the user need not see. */
public class EmptyErrorConsumer extends ErrorConsumer {
}
