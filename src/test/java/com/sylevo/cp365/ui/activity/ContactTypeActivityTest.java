/*
 * Drives the contact-info screen and its single-field edit screen through Robolectric against the
 * backend the base class provides. Each test signs a user in, builds the screen, polls until the
 * backend data has arrived, then clicks views and checks texts, drawable resource ids, started
 * intents and toasts. The first test carries an edit out of ContactTypeActivity through the intent
 * it starts, saves it in AddInfoActivity, and needs a pause and resume of the first screen before
 * the new value shows. The last test covers AddInfoActivity's empty-value check and its
 * confirmation dialog on leaving with changes.
 */
package com.sylevo.cp365.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactTypeActivityTest extends BackendScreenTest {

    /**
     * Throws ClassCastException if the id is not a TextView; the CharSequence is turned into a
     * String so assertEquals compares content.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Compares drawables by the resource id Robolectric recorded when each was inflated, so icon
     * checks work without comparing bitmaps.
     */
    private static int image(ContactTypeActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void contactsLoadVisibilityTogglesAndWechatIsEdited() throws Exception {
        signIn("lina", "lina2024");
        ActivityController<ContactTypeActivity> controller = Robolectric.buildActivity(ContactTypeActivity.class).setup();
        ContactTypeActivity activity = controller.get();
        // Only the QQ field is awaited; the other fields are asserted straight after, so they must
        // already be filled once the QQ field holds its placeholder text.
        await(() -> text(activity, R.id.qq_content).equals("未填写"));
        assertEquals("13800000001", text(activity, R.id.phone_content));
        // A bound phone disables its row, unlike the unbound case in the next test where the row
        // opens the binding screen.
        assertFalse(activity.findViewById(R.id.rl_phone).isEnabled());
        assertEquals("lina_wx", text(activity, R.id.wx_content));
        assertEquals(R.drawable.app_contact_on, image(activity, R.id.status));

        // Two clicks toggle the status icon off and back on, so the screen ends in the state it
        // started in.
        click(activity.findViewById(R.id.status));
        await(() -> image(activity, R.id.status) == R.drawable.app_contact_off);
        click(activity.findViewById(R.id.status));
        await(() -> image(activity, R.id.status) == R.drawable.app_contact_on);

        click(activity.findViewById(R.id.rl_wx));
        // getNextStartedActivity removes the intent from the queue, so the later QQ click is read
        // from a fresh entry.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, edit.getIntExtra("type", -1));
        assertEquals("lina_wx", edit.getStringExtra("content"));
        // Robolectric does not launch started activities, so the edit screen is built by hand from
        // the captured intent with its type and content extras.
        AddInfoActivity addInfo = Robolectric.buildActivity(AddInfoActivity.class, edit).setup().get();
        assertEquals("填写微信号", text(addInfo, R.id.tv_label));
        ((TextView) addInfo.findViewById(R.id.et_content)).setText("");
        // Clearing the field disables the save button.
        assertFalse(addInfo.findViewById(R.id.tv_save).isEnabled());
        ((TextView) addInfo.findViewById(R.id.et_content)).setText(" lina_wechat ");
        // The value is padded with spaces, and the check after the resume expects it without them,
        // so the save trims the text.
        click(addInfo.findViewById(R.id.tv_save));
        await(addInfo::isFinishing);
        assertEquals("已经保存", ShadowToast.getTextOfLatestToast());

        // The new value only shows after pause and resume, so the screen reloads its contacts on
        // resume rather than from the edit screen's result.
        controller.pause().resume();
        await(() -> text(activity, R.id.wx_content).equals("lina_wechat"));
        click(activity.findViewById(R.id.rl_qq));
        // The QQ row starts the same edit screen with type 2, where the WeChat row used type 1.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void unboundPhoneOpensBinding() throws Exception {
        signIn("mingming", "ming2024");
        ContactTypeActivity activity = Robolectric.buildActivity(ContactTypeActivity.class).setup().get();
        // This user has no bound phone, so the phone field shows the unbound text and the row
        // shows an arrow.
        await(() -> text(activity, R.id.phone_content).equals("未绑定"));
        assertEquals(R.drawable.sports_pc_right_arrow, image(activity, R.id.phone_arrow));
        click(activity.findViewById(R.id.rl_phone));
        assertEquals(BindMobileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addInfoRefusesAnEmptyValueAndAsksAboutUnsavedChanges() throws Exception {
        signIn("lina", "lina2024");
        // Type 2 selects the QQ label; "12345" is the stored value that later edits are compared
        // against.
        Intent intent = new Intent(CaiboApp.getInstance(), AddInfoActivity.class)
                .putExtra("type", 2).putExtra("content", "12345");
        AddInfoActivity activity = Robolectric.buildActivity(AddInfoActivity.class, intent).setup().get();
        TextView field = activity.findViewById(R.id.et_content);
        assertEquals("填写QQ号", text(activity, R.id.tv_label));
        // A whitespace-only value is refused with a toast, so the check works on the trimmed text.
        field.setText("   ");
        click(activity.findViewById(R.id.tv_save));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        // With the text back at its original value, back finishes at once with no dialog.
        field.setText("12345");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A fresh screen is built for each case since the previous one is already finishing.
        activity = Robolectric.buildActivity(AddInfoActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.et_content)).setText("67890");
        // Changed text makes the back button show a dialog instead of finishing; the negative
        // button then discards the change and closes.
        click(activity.findViewById(R.id.back));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(AddInfoActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.et_content)).setText("67890");
        // With the server stopped, confirming the save fails; the sleep gives the request real
        // time to fail before the looper is drained, and the screen stays open.
        server.stop();
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Thread.sleep(300);
        idle();
        assertFalse(activity.isFinishing());
    }
}
