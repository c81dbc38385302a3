package com.sylevo.cp365.caibodata;

/** Answer of completeInfo; code "0000" = saved. */
public class CompleteInfoData extends CallBackData {
}
