/*
 * Turns the data-binding library's lookups into this app's bindings. getLayoutId maps the tag
 * string on an inflated layout's root to a layout resource id, and getDataBinder maps that id plus
 * the root view to the matching generated binding. Both switches list the same seventeen layouts,
 * so a layout added to only one of them yields 0 or null. Each binding's own bind method checks
 * the root tag again and throws on a mismatch, so the tag string in each case must equal the one
 * that binding class expects. No state is kept between calls.
 */
package android.databinding;

import android.view.View;

import com.sylevo.caibo.R;
import com.sylevo.caibo.binding.ActivityAddInfoBinding;
import com.sylevo.caibo.binding.ActivityCircleBinding;
import com.sylevo.caibo.binding.ActivityCollectionsBinding;
import com.sylevo.caibo.binding.ActivityConversationBinding;
import com.sylevo.caibo.binding.ActivityCrazySearchBinding;
import com.sylevo.caibo.binding.ActivityGiftBinding;
import com.sylevo.caibo.binding.ActivityLiveHomepageBinding;
import com.sylevo.caibo.binding.ActivityLiveMyRechargeBinding;
import com.sylevo.caibo.binding.HomepageGiftItemBinding;
import com.sylevo.caibo.binding.LiveHomepageHeaderBinding;
import com.sylevo.caibo.binding.LiveHomepageInfoItemBinding;
import com.sylevo.caibo.binding.LiveMemberHeadiconLayoutBinding;
import com.sylevo.caibo.binding.LiveRechargeItemValueBinding;
import com.sylevo.caibo.binding.LiveReportItemBinding;
import com.sylevo.caibo.binding.LiveSearchItemLayoutBinding;
import com.sylevo.caibo.binding.LoginEverydayItemBinding;
import com.sylevo.caibo.binding.MasterAttentionItemLayoutBinding;

/**
 * Maps each data-binding layout to its binding class, as the data-binding compiler would generate
 * it for the app. DataBindingUtil instantiates this class and asks it for every binding.
 */
class DataBinderMapper {
    /** The manifest's minSdkVersion; ViewDataBinding reads it to choose how to tag views. */
    static final int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Picks the binding by switching on the layout id. The single root view is passed straight to
     * that class's bind, which verifies the tag before building the binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        switch (layoutId) {
            case R.layout.activity_add_info:
                return ActivityAddInfoBinding.bind(view, bindingComponent);
            case R.layout.activity_circle:
                return ActivityCircleBinding.bind(view, bindingComponent);
            case R.layout.activity_collections:
                return ActivityCollectionsBinding.bind(view, bindingComponent);
            case R.layout.activity_conversation:
                return ActivityConversationBinding.bind(view, bindingComponent);
            case R.layout.activity_crazy_search:
                return ActivityCrazySearchBinding.bind(view, bindingComponent);
            case R.layout.activity_gift:
                return ActivityGiftBinding.bind(view, bindingComponent);
            case R.layout.activity_live_homepage:
                return ActivityLiveHomepageBinding.bind(view, bindingComponent);
            case R.layout.activity_live_my_recharge:
                return ActivityLiveMyRechargeBinding.bind(view, bindingComponent);
            // The layout name and the binding class name differ here. The pairing in this case is
            // the only thing that ties the two together.
            case R.layout.item_homepage_gift:
                return HomepageGiftItemBinding.bind(view, bindingComponent);
            case R.layout.live_homepage_header:
                return LiveHomepageHeaderBinding.bind(view, bindingComponent);
            case R.layout.live_homepage_info_item:
                return LiveHomepageInfoItemBinding.bind(view, bindingComponent);
            case R.layout.live_member_headicon_layout:
                return LiveMemberHeadiconLayoutBinding.bind(view, bindingComponent);
            case R.layout.live_recharge_item_value:
                return LiveRechargeItemValueBinding.bind(view, bindingComponent);
            case R.layout.live_report_item:
                return LiveReportItemBinding.bind(view, bindingComponent);
            case R.layout.live_search_item_layout:
                return LiveSearchItemLayoutBinding.bind(view, bindingComponent);
            case R.layout.login_everyday_item:
                return LoginEverydayItemBinding.bind(view, bindingComponent);
            case R.layout.master_attention_item_layout:
                return MasterAttentionItemLayoutBinding.bind(view, bindingComponent);
        }
        // Any unlisted id ends here as null, including 0 from an unmatched tag.
        return null;
    }

    /** No layout of the app is a merge layout, so none binds several roots. */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        // A null tag must be caught before the String switch below, because switching on a null
        // String throws NullPointerException. An untagged view is not a binding root.
        if (tag == null) {
            return 0;
        }
        // Each tag is "layout/" plus the layout name plus "_0". For example,
        // "layout/activity_gift_0" gives R.layout.activity_gift, which getDataBinder then turns
        // into an ActivityGiftBinding.
        switch (tag) {
            case "layout/activity_add_info_0":
                return R.layout.activity_add_info;
            case "layout/activity_circle_0":
                return R.layout.activity_circle;
            case "layout/activity_collections_0":
                return R.layout.activity_collections;
            case "layout/activity_conversation_0":
                return R.layout.activity_conversation;
            case "layout/activity_crazy_search_0":
                return R.layout.activity_crazy_search;
            case "layout/activity_gift_0":
                return R.layout.activity_gift;
            case "layout/activity_live_homepage_0":
                return R.layout.activity_live_homepage;
            case "layout/activity_live_my_recharge_0":
                return R.layout.activity_live_my_recharge;
            case "layout/item_homepage_gift_0":
                return R.layout.item_homepage_gift;
            case "layout/live_homepage_header_0":
                return R.layout.live_homepage_header;
            case "layout/live_homepage_info_item_0":
                return R.layout.live_homepage_info_item;
            case "layout/live_member_headicon_layout_0":
                return R.layout.live_member_headicon_layout;
            case "layout/live_recharge_item_value_0":
                return R.layout.live_recharge_item_value;
            case "layout/live_report_item_0":
                return R.layout.live_report_item;
            case "layout/live_search_item_layout_0":
                return R.layout.live_search_item_layout;
            case "layout/login_everyday_item_0":
                return R.layout.login_everyday_item;
            case "layout/master_attention_item_layout_0":
                return R.layout.master_attention_item_layout;
        }
        // An unrecognised tag gives 0, which matches no case in getDataBinder.
        return 0;
    }

    /** The layouts declare no variables, so the only BR id is 0, "_all". */
    String convertBrIdToString(int id) {
        // Any id other than 0 gives null.
        return id == 0 ? "_all" : null;
    }
}
