package com.sylevo.cp365.ui.activity;

/** Opens as an empty screen: its content is not part of the code base yet. */
public class FreeTicketsActivity extends BaseActivity {
}
