package com.sylevo.cp365.caibodata;

/** Answer of blackUser: the code and the message to show. */
public class LiveBlackData extends BaseStatus {
}
