/*
 * Lists the users tied to a nickname, fetched from the server. Rows show the avatar and nickname,
 * and tapping one opens that user's home page. onCreate asks NetworkApi.getFollowList for the list
 * kind that listType() returns; subclasses override it to pick another list. The response refills
 * the one list that UserAdapter also holds, then refreshes the rows and toggles the empty view.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.sylevo.caibo.R;
import com.sylevo.caibo.binding.ActivityCollectionsBinding;
import com.sylevo.caibo.binding.MasterAttentionItemLayoutBinding;
import com.sylevo.cp365.caibodata.FollowListData;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.youle.corelib.databound.DataBoundAdapter;
import com.youle.corelib.databound.DataBoundViewHolder;

import java.util.ArrayList;
import java.util.List;

/** The users a user follows; {@link LiveMyFansActivity} lists the user's fans the same way. A row opens that user's home page. */
public class LiveMyAttentionActivity extends BaseActivity {
    /**
     * The nickname is sent to the server as the user whose list is fetched; onCreate reads it back
     * from the "nickName" extra.
     */
    public static Intent newIntent(Context context, String nickName) {
        return new Intent(context, LiveMyAttentionActivity.class).putExtra("nickName", nickName);
    }

    /**
     * The adapter keeps this same list object by reference, so it must be refilled in place, never
     * replaced, or the rows stop following it.
     */
    private final List<FollowListData.DataBean> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关注");
        final ActivityCollectionsBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_collections);
        final UserAdapter adapter = new UserAdapter(users);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        binding.emptyView.setText(R.string.list_empty);
        // listType() is a virtual call, so a subclass's override decides which list is requested
        // even though this runs inside the base onCreate.
        NetworkApi.getFollowList(this, getIntent().getStringExtra("nickName"), listType(), data -> {
            // Clearing first means a repeated response replaces the rows instead of appending
            // duplicates. A null data field leaves the list empty.
            users.clear();
            if (data.getData() != null) {
                users.addAll(data.getData());
            }
            adapter.notifyDataSetChanged();
            // The empty view appears only when the response gave no users, including the null
            // case.
            binding.emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        }, new ErrorConsumer(this));
    }

    /** "1": the users followed; "2": the fans. */
    protected String listType() {
        return "1";
    }

    /**
     * Static and given the list from outside, so it holds no reference to the activity.
     */
    static class UserAdapter extends DataBoundAdapter<MasterAttentionItemLayoutBinding> {
        private final List<FollowListData.DataBean> users;

        UserAdapter(List<FollowListData.DataBean> users) {
            super(R.layout.master_attention_item_layout);
            this.users = users;
        }

        @Override
        protected void bindItem(DataBoundViewHolder<MasterAttentionItemLayoutBinding> holder, int position) {
            // The final local is captured by the click listener below, so each row opens the user
            // it shows even after the list changes.
            final FollowListData.DataBean user = users.get(position);
            Context context = holder.binding.getRoot().getContext();
            ImageLoadUtil.loadHead(context, user.getHead(), holder.binding.masterItemHeadIv,
                    R.drawable.binding_placeholder_avatar, R.drawable.binding_placeholder_avatar);
            holder.binding.masterItemNameTv.setText(user.getNick_name());
            // The selection icon in the shared row layout is hidden because rows here only
            // navigate.
            holder.binding.masterItemSelectIv.setVisibility(View.GONE);
            // Opens the home page by nickname, the same key the list request uses.
            holder.binding.getRoot().setOnClickListener(
                    v -> v.getContext().startActivity(LiveHomepageActivity.newIntent(v.getContext(), user.getNick_name())));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }
}
