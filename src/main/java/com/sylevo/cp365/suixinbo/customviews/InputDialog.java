/*
 * Shows a text box with a confirm button and hands trimmed, non-empty text, together with the
 * dialog itself, to the ChatEventListener, which can call clearInput after sending. While shown,
 * it measures the soft keyboard on each layout pass and reports its height to a
 * KeyboardHeightListener, which may be set at any time.
 */
package com.sylevo.cp365.suixinbo.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.sylevo.caibo.R;
import com.sylevo.cp365.suixinbo.presenter.view.ChatEventListener;

/** Text input at the bottom of a call: sends the text through ChatEventListener.onSendMessage. */
public class InputDialog extends Dialog {
    private final ChatEventListener listener;
    private KeyboardHeightListener keyboardHeightListener;
    private EditText input;

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int keyboardHeight);
    }

    public InputDialog(Context context, int themeResId, ChatEventListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_text_dialog);
        input = (EditText) findViewById(R.id.input_message);
        findViewById(R.id.confrim_btn).setOnClickListener(v -> {
            // Trimming means text of only spaces is never sent; the box is not cleared here.
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                listener.onSendMessage(text, this);
            }
        });
        // The keyboard's height is what it hides of the screen's visible frame.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // Example: a root view 1920 px high with the visible frame ending at 1200 gives 720.
            int hidden = getWindow().getDecorView().getRootView().getHeight() - frame.bottom;
            // Zero means no keyboard, so its closing is not reported; the listener is read on each
            // pass, so one set later still hears.
            if (keyboardHeightListener != null && hidden > 0) {
                keyboardHeightListener.onKeyboardHeightChanged(hidden);
            }
        });
    }

    public void setKeyboardHeightListener(KeyboardHeightListener listener) {
        keyboardHeightListener = listener;
    }

    public void clearInput() {
        // input is assigned in onCreate, so this needs the dialog to have been created.
        input.setText("");
    }
}
