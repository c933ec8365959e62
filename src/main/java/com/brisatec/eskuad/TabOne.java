package com.brisatec.eskuad;

import android.database.Cursor;

/**
 * Pestaña "todas": tareas sin comenzar de la empresa y el usuario guardados, con la busqueda de la
 * barra. Lista lo que TabTwo (en ejecucion) deja fuera; el resto es el de TabTwo.
 */
public class TabOne extends TabTwo {

    // Con READY_FOR_NOW_ON_EXECUTING_TAB en "1" las tareas listas por ahora van a TabTwo
    @Override
    Cursor listaConListoPorAhora(String empresa, String usuario) {
        return manager.listInfoSinListoPorAhora(empresa, usuario);
    }

    @Override
    Cursor lista(String empresa, String usuario) {
        return manager.listInfo(empresa, usuario);
    }

    @Override
    String pestana() {
        return "1";
    }

    @Override
    void titulo(int cantidad) {
        ((MainCardviewActivity)getActivity()).updatetitle(0,getString(R.string.todas)+" ("+String.valueOf(cantidad)+")");
    }
}
