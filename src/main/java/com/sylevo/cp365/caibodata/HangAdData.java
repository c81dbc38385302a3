package com.sylevo.cp365.caibodata;

/** The floating ad of a list page; only the first entry is shown. */
public class HangAdData extends ListData<LiveOneToOneListData.DataBean.DataSubBean> {
}
