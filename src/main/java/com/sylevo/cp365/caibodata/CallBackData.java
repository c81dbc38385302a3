package com.sylevo.cp365.caibodata;

/** Answer of calls whose result is only success or failure (e.g. submitInviteCode). */
public class CallBackData {
}
