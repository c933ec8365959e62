/*
 * Holds the views of one RecyclerView card so a subclass can bind data to them without looking
 * them up again on each bind.
 */
package com.brisatec.eskuad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DemoViewHolder extends RecyclerView.ViewHolder {

    Context context;
    public TextView titulo,title2, title3, title4, title5, title6, title7, title8, title9, fecha, hora, expandir, ingresar;
    public ImageView imgTipo;
    public LinearLayout expande, lreferencia, lcodigo, lcontacto, lpadre;

    /**
     * Every view is looked up once, by id, in the item layout. findViewById returns null for an id
     * the inflated layout lacks, so the field for that view stays null.
     */
    public DemoViewHolder(View itemView) {
        super(itemView);
        titulo = (TextView) itemView.findViewById(R.id.titulo);
        title2 = (TextView) itemView.findViewById(R.id.cardTitle2);
        title3  = (TextView) itemView.findViewById(R.id.cardTitle3);
        title4 = (TextView) itemView.findViewById(R.id.cardTitle4);
        title5  = (TextView) itemView.findViewById(R.id.cardTitle5);
        title6 = (TextView) itemView.findViewById(R.id.cardTitle6);
        title7 = (TextView) itemView.findViewById(R.id.cardTitle7);
        title8 = (TextView) itemView.findViewById(R.id.cardTitle8);
        title9 = (TextView) itemView.findViewById(R.id.cardTitle9);
        fecha = (TextView) itemView.findViewById(R.id.fecha);
        hora = (TextView) itemView.findViewById(R.id.hora);
        imgTipo = (ImageView) itemView.findViewById(R.id.imgtipo);
        expande = (LinearLayout) itemView.findViewById(R.id.expande);
        lreferencia = (LinearLayout) itemView.findViewById(R.id.lreferencia);
        lcodigo = (LinearLayout) itemView.findViewById(R.id.lcodigo);
        lcontacto = (LinearLayout) itemView.findViewById(R.id.lcontacto);
        lpadre = (LinearLayout) itemView.findViewById(R.id.lpadre);
        expandir = (TextView) itemView.findViewById(R.id.expandir);
        ingresar = (TextView) itemView.findViewById(R.id.ingresar);
    }
}
