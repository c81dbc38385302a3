/*
 * Shows the user's invite code and opens the host activity's share panel. The fragment must be
 * hosted by InviteFriendActivity, which supplies the user name and the share panel and loads the
 * share image. One request fills the code text and the share page, title and text fields. These
 * fields stay null until a "0000" response arrives.
 */
package com.sylevo.cp365.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.sylevo.cp365.caibodata.InviteData;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.ui.activity.InviteFriendActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * The invite tab: the user's invite code and a button that opens the share panel. The share
 * page, title and text come from the server; the share image is handed to the activity to load.
 */
public class InviteFriendFragment extends RxFragment {
    /**
     * Public and set only by the invite response, so any reader sees null before that response
     * arrives.
     */
    public String shareUrl;
    public String shareTitle;
    public String shareContent;

    public static InviteFriendFragment newInstance() {
        return new InviteFriendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_friend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        InviteFriendActivity activity = (InviteFriendActivity) getActivity();
        TextView inviteCode = view.findViewById(R.id.invite_code);
        // The button is wired before the request, so the share panel can open while the share
        // fields are still null.
        view.findViewById(R.id.invite_share).setOnClickListener(v -> activity.showSharePanel());
        // The request is made with the host activity's user name. Errors go to an ErrorConsumer
        // bound to that activity.
        NetworkApi.getInviteData(this, activity.getUserName(), invite -> {
            // Any other code leaves the share fields null and the invite code text unchanged.
            if ("0000".equals(invite.getCode())) {
                InviteData.DataBean data = invite.getData();
                shareUrl = data.getShareUrl();
                shareTitle = data.getShareTitle();
                shareContent = data.getShareContent();
                inviteCode.setText("我的邀请码：" + data.getInviteCode());
                // Only the image address is handed on. The activity does the loading.
                activity.loadShareBitmap(data.getShareImg());
            }
        }, new ErrorConsumer(activity));
    }
}
