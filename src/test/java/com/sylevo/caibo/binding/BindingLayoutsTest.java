/*
 * Checks that each listed layout, inflated through data binding, produces its expected binding
 * class. It also checks that every view field of that binding points at a distinct view inside the
 * inflated tree and, when the view has an id, at the view findViewById returns for that id. A few
 * fields of single layouts are then checked by hand. A second test expects binding the root of
 * another layout to fail with the binding library's tag message.
 */
package com.sylevo.caibo.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.ContextThemeWrapper;

import com.sylevo.caibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Runs with a plain Application, so the app's own application class is not started for these
 * checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingLayoutsTest {

    /**
     * Pairs of a layout id and the binding class expected for it; a layout added here goes through
     * every check of the first test.
     */
    private static final Object[][] LAYOUTS = {
            {R.layout.activity_gift, ActivityGiftBinding.class},
            {R.layout.activity_live_homepage, ActivityLiveHomepageBinding.class},
            {R.layout.live_homepage_header, LiveHomepageHeaderBinding.class},
            {R.layout.activity_conversation, ActivityConversationBinding.class},
            {R.layout.activity_live_my_recharge, ActivityLiveMyRechargeBinding.class},
            {R.layout.live_recharge_item_value, LiveRechargeItemValueBinding.class},
            {R.layout.activity_crazy_search, ActivityCrazySearchBinding.class},
            {R.layout.live_search_item_layout, LiveSearchItemLayoutBinding.class},
            {R.layout.activity_circle, ActivityCircleBinding.class},
            {R.layout.activity_collections, ActivityCollectionsBinding.class},
            {R.layout.live_homepage_info_item, LiveHomepageInfoItemBinding.class},
            {R.layout.live_report_item, LiveReportItemBinding.class},
            {R.layout.live_member_headicon_layout, LiveMemberHeadiconLayoutBinding.class},
            {R.layout.login_everyday_item, LoginEverydayItemBinding.class},
            {R.layout.master_attention_item_layout, MasterAttentionItemLayoutBinding.class},
    };

    private LayoutInflater inflater() {
        // Wraps the application in an AppCompat light theme, which layouts with AppCompat widgets
        // need in order to inflate.
        return LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light));
    }

    @Test
    public void everyLayoutInflatesIntoItsBindingWithItsOwnViews() throws Exception {
        for (Object[] layout : LAYOUTS) {
            // A null parent with attach false inflates the layout on its own as a detached tree.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater(), (Integer) layout[0],
                    null, false);
            Class<?> type = (Class<?>) layout[1];
            assertSame(type, binding.getClass());
            View root = binding.getRoot();
            // The root must map back to this exact binding.
            assertSame(binding, DataBindingUtil.getBinding(root));
            // Generated bindings clear the layout tag on the root after reading it, so it must be
            // null here.
            assertNull(type.getSimpleName(), root.getTag());

            Map<View, String> seen = new IdentityHashMap<>();
            // Only the concrete class's own instance fields of View type are checked; static
            // fields and fields of other types are skipped.
            for (Field field : type.getDeclaredFields()) {
                if (!View.class.isAssignableFrom(field.getType())
                        || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // setAccessible lets fields that are not public be read too.
                field.setAccessible(true);
                View view = (View) field.get(binding);
                String name = type.getSimpleName() + "." + field.getName();
                assertNotNull(name, view);
                assertTrue(name + " is outside the layout", isWithin(view, root));
                // IdentityHashMap compares views by reference; put returns the earlier field's
                // name when two fields hold the same view, and the failure message names both.
                assertNull(name + " shares its view with " + seen.get(view), seen.put(view, name));
                // Views without an id are only checked for being inside the tree.
                if (view.getId() != View.NO_ID) {
                    // findViewById returns the first match in the tree, so this also fails when an
                    // earlier view reuses the same id.
                    assertSame(name, view, root.findViewById(view.getId()));
                }
            }
        }

        ActivityGiftBinding gift = DataBindingUtil.inflate(inflater(), R.layout.activity_gift,
                null, false);
        // Spot checks: a field whose name differs from its id, a toolbar nested in the header
        // layout, and two ids that differ from their field names in case and underscores.
        assertSame(gift.viewPager, gift.getRoot().findViewById(R.id.viewpager));
        ActivityConversationBinding chat = DataBindingUtil.inflate(inflater(),
                R.layout.activity_conversation, null, false);
        assertSame(chat.headerLayout, chat.toolbarActionbar.getParent());
        // Inner bound views also have their binding tags cleared.
        assertNull(chat.headerLayout.getTag());
        ActivityLiveMyRechargeBinding recharge = DataBindingUtil.inflate(inflater(),
                R.layout.activity_live_my_recharge, null, false);
        assertEquals(R.id.recyclerview_num, recharge.recyclerViewNum.getId());
        assertEquals(R.id.recyclerView_type, recharge.recyclerViewType.getId());
    }

    @Test
    public void rootOfAnotherLayoutIsRefused() {
        View reportRoot = inflater().inflate(R.layout.live_report_item, null, false);
        try {
            // bind compares the root's tag with the layout it was generated for; the root of
            // live_report_item carries that layout's tag, so a RuntimeException naming it is
            // expected.
            ActivityGiftBinding.bind(reportRoot, null);
            fail("bound a root of another layout");
        } catch (RuntimeException e) {
            assertEquals("view tag isn't correct on view:layout/live_report_item_0",
                    e.getMessage());
        }
    }

    private static boolean isWithin(View view, View root) {
        // Walks up the parents until it reaches root. A parent that is not a View, such as the
        // null above a detached tree, means the view lies outside. A view that is root itself
        // counts as inside.
        for (ViewParent p = view.getParent(); view != root; p = view.getParent()) {
            if (!(p instanceof View)) {
                return false;
            }
            view = (View) p;
        }
        return true;
    }
}
