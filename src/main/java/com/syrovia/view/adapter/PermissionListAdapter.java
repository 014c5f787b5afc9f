/*
 * Shows one row per permission string, each with a readable name, an explanatory tip and a status
 * that reads opened or go-to-settings depending on whether the activity currently holds that
 * permission. onCreateViewHolder inflates the row layout, and PermissionViewHolder looks up its
 * four views once. onBindViewHolder then fills them from PermissionUtils lookups and DimenUtils
 * resources and attaches a PermissionItemClickListener carrying the adapter and the row's
 * permission.
 */
package com.syrovia.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.core.util.PermissionUtils;
import com.core.util.StringUtils;
import com.syrovia.myshop.R;
import com.core.view.DimenUtils;
import com.core.view.adapter.PermissionItemClickListener;

import com.syrovia.view.CmActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Package    : com.syrovia.view.adapter
 * Description:
 * 权限列表适配器
 */
public class PermissionListAdapter extends RecyclerView.Adapter<PermissionListAdapter.PermissionViewHolder> {

    public CmActivity activity;
    public List<String> items = new ArrayList<>();
    public PermissionClickListener listener;

    /**
     * The passed list replaces the default empty list, so a null argument leaves items null, which
     * getItemCount reports as zero rows.
     */
    public PermissionListAdapter(CmActivity activity, List<String> items, PermissionClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {
        String mPermission = items.get(position);
        String mPermissionName = PermissionUtils.getPermissionName(mPermission);
        String mPermissionTip = PermissionUtils.getPermissionTip(mPermission);
        // Name and tip are written only when non-empty; otherwise the view keeps whatever text it
        // already holds.
        if (!StringUtils.isEmpty((CharSequence) mPermissionName)) {
            holder.getNameView().setText(mPermissionName);
        }
        //判断权限状态 有权限显示已开启  无权限显示去设置
        if (PermissionUtils.hasPermissions(activity, new String[]{mPermission})) {
            holder.getStatusView().setText(DimenUtils.getString(R.string.str_opened));
            holder.getStatusView().setTextColor(DimenUtils.getColor(R.color.iOS_separatorDark));
        } else {
            holder.getStatusView().setText(DimenUtils.getString(R.string.str_goto_setting));
            holder.getStatusView().setTextColor(DimenUtils.getColor(R.color.iOS_image_red));
        }
        if (!StringUtils.isEmpty((CharSequence) mPermissionTip)) {
            holder.getTipView().setText(mPermissionTip);
        }
        // A new listener is created on each bind, tied to this row's permission string and to this
        // adapter.
        holder.getLayout().setOnClickListener(new PermissionItemClickListener(this, mPermission));
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @NonNull
    @Override
    public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new PermissionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_permission_item_view, parent, false));
    }

    public interface PermissionClickListener {
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layout;
        public TextView nameView;
        public TextView statusView;
        public TextView tipView;

        /**
         * The four views are found once per holder and reused across every later bind.
         */
        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_permission);
            nameView = itemView.findViewById(R.id.permission_name);
            statusView = itemView.findViewById(R.id.permission_status);
            tipView = itemView.findViewById(R.id.permission_tip);
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getStatusView() {
            return statusView;
        }

        public TextView getTipView() {
            return tipView;
        }

        public LinearLayout getLayout() {
            return layout;
        }
    }
}
