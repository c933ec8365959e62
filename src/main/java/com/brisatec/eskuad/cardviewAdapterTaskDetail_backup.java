/*
 * Adapts a list of cardviewModelTaskDetail models to cards, inflating the layout with a delete
 * button when AUTO_ASSIGN_ACTIVITY is "1" and handing each model to its holder's bind method.
 * setFilter swaps in a copy of a new list and redraws every row.
 */
package com.brisatec.eskuad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.Setting;

import java.util.ArrayList;
import java.util.List;

public class cardviewAdapterTaskDetail_backup extends RecyclerView.Adapter<cardviewItemHolderTaskDetail> {

    private List<cardviewModelTaskDetail> mTaskModel;

    public cardviewAdapterTaskDetail_backup(List<cardviewModelTaskDetail> list) {
        this.mTaskModel = list;
    }

    @Override
    public void onBindViewHolder(cardviewItemHolderTaskDetail cardViewItemHolder, int i) {
        cardViewItemHolder.bind(mTaskModel.get(i));
    }

    @Override
    public cardviewItemHolderTaskDetail onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v=null;

        // The constant-first comparison makes an unset preference (null) fall through to the plain
        // layout instead of throwing.
        if("1".equals(Setting.sharedPref.getString(Setting.AUTO_ASSIGN_ACTIVITY,null))) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_activities_task_detail_with_add, viewGroup, false);
        }
        else{
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_activities_task_detail, viewGroup, false);
        }
        // The holder receives the parent's context for use in its own binding.
        return new cardviewItemHolderTaskDetail(v,viewGroup.getContext());
    }

    @Override
    public int getItemCount() {
        return mTaskModel.size();
    }

    public void setFilter(List<cardviewModelTaskDetail> newList) {
        // Copies into a new ArrayList so later changes to the caller's list don't alter the rows
        // shown; notifyDataSetChanged then rebinds them all.
        mTaskModel = new ArrayList<>();
        mTaskModel.addAll(newList);
        notifyDataSetChanged();
    }
}
