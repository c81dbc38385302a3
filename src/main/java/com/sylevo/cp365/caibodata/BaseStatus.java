package com.sylevo.cp365.caibodata;

/** The code and message that every answer of the backend carries ("0000" = success). */
public class BaseStatus extends CallBackData {
}
