/*
 * Inflates the reward layout, then asks NetworkApi for the invite data of the signed-in user once
 * the view exists. It writes the names of the invited friends into one TextView, one per line.
 */
package com.sylevo.cp365.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.ui.activity.BaseActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.List;

/** The reward tab: the friends who signed up with the user's invite code. */
public class ReceiveRewardFragment extends RxFragment {

    public static ReceiveRewardFragment newInstance() {
        return new ReceiveRewardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receive_reward, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView friends = view.findViewById(R.id.reward_friends);
        // getActivity() is cast to BaseActivity to get the user name, so the host activity must be
        // a BaseActivity or this line throws ClassCastException. Request errors go to
        // ErrorConsumer.
        NetworkApi.getInviteData(this, ((BaseActivity) getActivity()).getUserName(), invite -> {
            // Only code "0000" changes the text. Any other code leaves the layout's own text in
            // place.
            if ("0000".equals(invite.getCode())) {
                List<String> names = invite.getData().getFriends();
                // An empty list shows the no-friends message. Names ["a", "b"] give the header
                // line followed by "a\nb".
                friends.setText(names.isEmpty() ? "还没有邀请到好友" : "已邀请的好友：\n" + TextUtils.join("\n", names));
            }
        }, new ErrorConsumer(getActivity()));
    }
}
