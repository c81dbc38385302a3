/*
 * Lists a user's gift records in a RecyclerView built in code. The user name and the record type
 * come from the fragment's arguments. Each time the view is created, the records are requested
 * from NetworkApi. A successful response, with code "0000", replaces the shared record list and
 * refreshes the adapter, and each row shows the gift image and a nickname, gift and count line.
 */
package com.sylevo.cp365.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylevo.caibo.R;
import com.sylevo.caibo.binding.HomepageGiftItemBinding;
import com.sylevo.cp365.caibodata.GiftRecordData;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.youle.corelib.databound.DataBoundAdapter;
import com.youle.corelib.databound.DataBoundViewHolder;

import java.util.ArrayList;
import java.util.List;

/** The gifts a user received (type "1") or sent (type "2"), as the server lists them. */
public class GiftFragment extends RxFragment {
    /**
     * Both the adapter and the response handler use this one list, so it is refilled in place.
     */
    private final List<GiftRecordData.DataBean> records = new ArrayList<>();
    /**
     * Created with the fragment rather than the view, so the adapter and its records outlive a
     * recreated view.
     */
    private final DataBoundAdapter<HomepageGiftItemBinding> adapter = new DataBoundAdapter<HomepageGiftItemBinding>(R.layout.item_homepage_gift) {
        @Override
        protected void bindItem(DataBoundViewHolder<HomepageGiftItemBinding> holder, int position) {
            GiftRecordData.DataBean record = records.get(position);
            // The default head image shows while the gift image loads.
            ImageLoadUtil.loadImage(holder.binding.giftImage.getContext(), record.getImage(), holder.binding.giftImage,
                    R.drawable.ic_head_default, -1);
            // Two spaces separate the nickname from the gift. For example, nickname A, gift B and
            // sum 3 show as "A  B x3".
            holder.binding.giftCount.setText(record.getNick_name() + "  " + record.getGift_name() + " x" + record.getSum());
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    };

    /**
     * Values kept in the arguments Bundle are restored when the system recreates the fragment,
     * unlike constructor fields.
     */
    public static GiftFragment newInstance(String userName, String type) {
        GiftFragment fragment = new GiftFragment();
        Bundle args = new Bundle();
        args.putString("userName", userName);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout file is used. The list is the fragment's whole view and reuses the field
        // adapter.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is assumed non-null, which holds only when the fragment comes from
        // newInstance.
        NetworkApi.getGiftRecords(this, getArguments().getString("userName"), getArguments().getString("type"), data -> {
            // Any other code leaves the current records and rows unchanged.
            if ("0000".equals(data.getCode())) {
                records.clear();
                // Assumes the data list is non-null on success, since addAll with null throws.
                records.addAll(data.getData());
                adapter.notifyDataSetChanged();
            }
        }, new ErrorConsumer(getContext()));
    }
}
