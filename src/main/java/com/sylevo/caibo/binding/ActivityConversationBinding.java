/*
 * Exposes the views of the conversation layout as typed final fields, including a chat input
 * panel, a message list, a header holding the toolbar and three images, a web view and a voice
 * sending view. bind validates the root tag, then the constructor has mapBindings fill eleven
 * slots and casts each one to its field. After mapping, it clears the tags it used, attaches
 * itself to the root and invalidates. With no variables bound, the lock-guarded dirty flag is the
 * only state that invalidateAll, hasPendingBindings and executeBindings share.
 */
package com.sylevo.caibo.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.sylevo.cp365.suixinbo.customviews.ConversationChatInput;
import com.sylevo.cp365.suixinbo.customviews.VoiceSendingView;

public class ActivityConversationBinding extends android.databinding.ViewDataBinding {
    
    
    
    
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    @NonNull
    public final ConversationChatInput conversationInputPanel;
    @NonNull
    public final ListView conversationListView;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final ImageView grade;
    @NonNull
    public final ImageView ivSet;
    @NonNull
    private final RelativeLayout mRootLayout;
    @NonNull
    public final Toolbar toolbarActionbar;
    @NonNull
    public final TextView treasureTitle;
    @NonNull
    public final ImageView vipTag;
    @NonNull
    public final VoiceSendingView voiceSending;
    @NonNull
    public final WebView webView;

    static {
        // Slots start at 2 because slot 0 is the root and slot 1 is the header layout, which has
        // no entry here. The highest slot, 10, fits within the 11 passed to mapBindings.
        sViewsWithIds.put(R.id.toolbar_actionbar, 2);
        sViewsWithIds.put(R.id.treasuretitle, 3);
        sViewsWithIds.put(R.id.vip_tag, 4);
        sViewsWithIds.put(R.id.grade, 5);
        sViewsWithIds.put(R.id.iv_set, 6);
        sViewsWithIds.put(R.id.conversation_input_panel, 7);
        sViewsWithIds.put(R.id.conversation_listView, 8);
        sViewsWithIds.put(R.id.webview, 9);
        sViewsWithIds.put(R.id.voice_sending, 10);
    }

    public ActivityConversationBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.conversationInputPanel = (ConversationChatInput) bindings[7];
        this.conversationListView = (ListView) bindings[8];
        this.headerLayout = (LinearLayout) bindings[1];
        // The header, slot 1, has no id entry, so like the root it is reached through its tag,
        // which is cleared once mapped.
        this.headerLayout.setTag(null);
        this.grade = (ImageView) bindings[5];
        this.ivSet = (ImageView) bindings[6];
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.toolbarActionbar = (Toolbar) bindings[2];
        this.treasureTitle = (TextView) bindings[3];
        this.vipTag = (ImageView) bindings[4];
        this.voiceSending = (VoiceSendingView) bindings[10];
        this.webView = (WebView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Only bit 0x1 is ever set here. requestRebind runs outside the lock, so
                // scheduling a pass does not hold it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, whether the initial all-ones or 0x1, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and value, and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and cleared under the lock so a concurrent invalidateAll() is not
            // lost; nothing further is bound.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityConversationBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_conversation_0".equals(root.getTag())) {
            // Throws before construction when the tag differs, so a view inflated from another
            // layout is never cast to these field types.
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityConversationBinding(bindingComponent, root);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
