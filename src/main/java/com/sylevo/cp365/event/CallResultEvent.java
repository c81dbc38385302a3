package com.sylevo.cp365.event;

/** Outcome line of a call for the chat history ("对方无应答", "已取消", "通话时长..."). */
public class CallResultEvent {
    /**
     * The fields are public and final: they are set once in the constructor and receivers read
     * them directly.
     */
    public final int callType;
    public final String text;
    public final String peer;
    public final String otherIcon;
    public final String myIcon;

    public CallResultEvent(int callType, String text, String peer, String otherIcon, String myIcon) {
        this.callType = callType;
        this.text = text;
        this.peer = peer;
        this.otherIcon = otherIcon;
        this.myIcon = myIcon;
    }
}
