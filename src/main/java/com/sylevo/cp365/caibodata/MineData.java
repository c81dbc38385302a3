package com.sylevo.cp365.caibodata;

/** A row of the Mine tab's menu: icon, text, what it opens (type), and the hints the server fills in. */
public class MineData {
    private final int icId;
    private final String text;
    private final int type;
    /**
     * hintMsg and display have setters and are filled in after the server answers; the fields
     * below have none, so only the parser sets them.
     */
    private String hintMsg;
    private String display;
    private String statusHint;
    /** 0 shows the offline icon. */
    private int status;
    /** "-1" never applied, "2" rejected (see remark). */
    private String statusApply;
    /**
     * Read when statusApply is "2", to say why the application was rejected.
     */
    private String remark;

    public MineData(int icId, String text, int type) {
        this.icId = icId;
        this.text = text;
        this.type = type;
    }

    public int getIcId() {
        return icId;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public String getHintMsg() {
        return hintMsg;
    }

    public void setHintMsg(String hintMsg) {
        this.hintMsg = hintMsg;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getStatusHint() {
        return statusHint;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusApply() {
        return statusApply;
    }

    public String getRemark() {
        return remark;
    }
}
