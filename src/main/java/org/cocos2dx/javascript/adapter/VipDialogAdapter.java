/*
 * A RecyclerView adapter whose whole list is replaced by setData, which then redraws every row.
 * Each holder inflates its row once. Binding loads the icon through Glide with a circle transform,
 * fills the two texts and installs a new click listener. That listener captures the row's own
 * equity, so a recycled holder never acts on the item it showed before.
 */
package org.cocos2dx.javascript.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tag.xxle.jx.R;

import org.cocos2dx.javascript.add.GlideCircleTransform;
import org.cocos2dx.javascript.bean.Deductions;
import org.cocos2dx.javascript.ui.WebActivity;

import java.util.List;

/**
 * Lists the subscription's equity items in VipDialog: a round icon, the title and the description.
 * Tapping an item with a redirectUrl opens it in WebActivity.
 */
public class VipDialogAdapter extends RecyclerView.Adapter<VipDialogAdapter.ViewHolder> {
    private List<Deductions.Equity> data;

    /**
     * null shows no items.
     */
    public void setData(List<Deductions.Equity> data) {
        this.data = data;
        // A full refresh is needed because the whole list reference changes and no per-item
        // difference is worked out.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_equity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding only runs for positions below getItemCount, which is 0 while data is null, so
        // data is non-null here.
        final Deductions.Equity equity = data.get(position);
        final Context context = holder.itemView.getContext();
        // Glide ties the load to the target view, so a newer load on a recycled holder replaces
        // its older one.
        Glide.with(context).load(equity.getIcon()).transform(new GlideCircleTransform(context)).into(holder.imgIcon);
        holder.tvTitle.setText(equity.getTitle());
        holder.tvDes.setText(equity.getDes());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item without a link does nothing rather than open a blank page.
                if (!TextUtils.isEmpty(equity.getRedirectUrl())) {
                    WebActivity.start(context, equity.getTitle(), equity.getRedirectUrl());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Finds the three views once per holder, so binding does not search the view tree each time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tvTitle, tvDes;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDes = itemView.findViewById(R.id.tv_des);
        }
    }
}
