/*
 * Opens the media application screen with the backend running and checks that tapping tv_change
 * queues a start of ApplySuccessActivity; the click helper idles the main looper, so the start is
 * recorded before it is read.
 */
package com.sylevo.cp365.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.sylevo.caibo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ApplyMediaActivityTest extends BackendScreenTest {

    @Test
    public void tappingChangeOpensApplySuccess() {
        ApplyMediaActivity activity = Robolectric.buildActivity(ApplyMediaActivity.class).setup().get();
        click(activity.findViewById(R.id.tv_change));
        assertEquals(ApplySuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
