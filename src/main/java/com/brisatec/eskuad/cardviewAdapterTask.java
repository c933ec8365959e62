package com.brisatec.eskuad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador de las tareas de TabOne y TabTwo. El llenado de cada tarjeta lo hace
 * cardviewItemHolderTask, que recibe el fragmento para recargar su lista.
 */
public class cardviewAdapterTask extends RecyclerView.Adapter<cardviewItemHolderTask> {

    private List<cardviewModelTask> mTaskModel;
    private Fragment usado;

    public cardviewAdapterTask(List<cardviewModelTask> list, Fragment frag) {
        this.mTaskModel = list;
        this.usado = frag;
    }

    @Override
    public void onBindViewHolder(cardviewItemHolderTask cardViewItemHolder, int i) {
        cardViewItemHolder.bind(mTaskModel.get(i));
    }

    @Override
    public cardviewItemHolderTask onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row, viewGroup, false);
        return new cardviewItemHolderTask(v, viewGroup.getContext(), usado);
    }

    @Override
    public int getItemCount() {
        return mTaskModel.size();
    }

    // Copia la lista filtrada de la busqueda y redibuja todas las filas
    public void setFilter(List<cardviewModelTask> newList) {
        mTaskModel = new ArrayList<>();
        mTaskModel.addAll(newList);
        notifyDataSetChanged();
    }
}
