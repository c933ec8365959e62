package com.brisatec.eskuad;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pestaña "todas": tareas sin comenzar de la empresa y el usuario guardados, con la busqueda de la
 * barra. Lista lo que TabTwo (en ejecucion) deja fuera.
 */
public class TabOne extends Fragment implements SearchView.OnQueryTextListener, interfaz {

    private cardviewAdapterTask adapter;
    private List<cardviewModelTask> mTaskModel;
    private DataBaseManager manager;
    private RecyclerView recyclerview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new DataBaseManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_one_fragment, container, false);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(llm);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        carga();
    }

    public void carga(){
        Locale.getISOCountries();
        mTaskModel = new ArrayList<>();
        Cursor cursor;
        // Con READY_FOR_NOW_ON_EXECUTING_TAB en "1" las tareas listas por ahora van a TabTwo
        if(Setting.sharedPref.getString(Setting.READY_FOR_NOW_ON_EXECUTING_TAB,null).equals("1")){
            cursor = manager.listInfoSinListoPorAhora(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),Setting.sharedPref.getString(Setting.USER_ID, null));
        }
        else{
            cursor = manager.listInfo(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),Setting.sharedPref.getString(Setting.USER_ID, null));

        }

        if(cursor.moveToFirst()){
            do {
                String name = "";
                if(String.valueOf(cursor.getString(1)).equals("null") || String.valueOf(cursor.getString(1)) == null){
                    name = String.valueOf(cursor.getString(0));
                }else{
                    if(Setting.sharedPref.getString(Setting.LAST_NAME,null).equals("si")){
                        name = cursor.getString(0)+" "+cursor.getString(1);
                    }else{
                        name = cursor.getString(0);
                    }

                }

                String longitud;
                if(!String.valueOf(cursor.getString(22)).equals("") && !String.valueOf(cursor.getString(22)).equals(null)){
                    longitud = String.valueOf(cursor.getString(22));
                }else{
                    longitud = "0";
                }
                String latitud;
                if(!String.valueOf(cursor.getString(21)).equals("") && !String.valueOf(cursor.getString(21)).equals(null)){
                    latitud = String.valueOf(cursor.getString(21));
                }else{
                    latitud = "0";
                }
                String categoria = String.valueOf(cursor.getString(20));

                String actividades="";
                Cursor actividadCursor = manager.listActivityTask(cursor.getString(6));
                if(actividadCursor.moveToFirst()){
                    do{
                        actividades=actividades+" - "+actividadCursor.getString(0);
                    } while (actividadCursor.moveToNext());
                }
                actividadCursor.close();
                cardviewModelTask mTask = new cardviewModelTask(
                        String.valueOf(cursor.getString(12)),
                        String.valueOf(cursor.getString(2)),
                        name,
                        String.valueOf(cursor.getString(0)),
                        String.valueOf(cursor.getString(1)),
                        String.valueOf(cursor.getString(3)),
                        String.valueOf(cursor.getString(5)),
                        String.valueOf(cursor.getString(4)),
                        String.valueOf(cursor.getString(15)),
                        String.valueOf(cursor.getString(16)),
                        String.valueOf(cursor.getString(17)),
                        String.valueOf(cursor.getString(7)),
                        String.valueOf(cursor.getString(6)),
                        String.valueOf(cursor.getString(18)),
                        String.valueOf(cursor.getString(19)),
                        String.valueOf(cursor.getString(10)),
                        String.valueOf(cursor.getString(9)),
                        String.valueOf(cursor.getString(13)),
                        String.valueOf(cursor.getString(8)),
                        "1",
                        latitud,
                        longitud,
                        categoria,actividades,
                        String.valueOf(cursor.getString(23)),
                        String.valueOf(cursor.getString(24)),
                        String.valueOf(cursor.getString(25)),
                        String.valueOf(cursor.getString(26)));
                mTaskModel.add(mTask);
            }while (cursor.moveToNext());
        }
        cursor.close();
        ((MainCardviewActivity)getActivity()).updatetitle(0,getString(R.string.todas)+" ("+String.valueOf(cursor.getCount())+")");

        adapter = new cardviewAdapterTask(mTaskModel,this);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.index, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        TextView searchTextView = (TextView) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchTextView.setTextColor(Color.WHITE);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                adapter.setFilter(mTaskModel);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        final List<cardviewModelTask> filteredModelList = filter(mTaskModel, newText);
        adapter.setFilter(filteredModelList);
        return true;
    }

    private List<cardviewModelTask> filter(List<cardviewModelTask> models, String query) {
        query = query.toLowerCase();

        final List<cardviewModelTask> filteredModelList = new ArrayList<>();
        Integer x = 0;
        for (cardviewModelTask model : models) {
            final String nombre = model.getNombre().toLowerCase();
            final String direccion = model.getDireccion().toLowerCase();
            final String sector = model.getSector().toLowerCase();
            final String subsector = model.getSubsector().toLowerCase();
            final String code = model.getCode().toLowerCase();
            final String referencia = model.getReferencia().toLowerCase();
            final String contacto = model.getContacto().toLowerCase();
            final String asignadopor = model.getAsignadopor().toLowerCase();
            final String fecha = model.getFecha().toLowerCase();
            final String hora = model.getHora().toLowerCase();

            if (nombre.contains(query) || direccion.contains(query) || sector.contains(query) || subsector.contains(query) || code.contains(query)
                    || referencia.contains(query) || contacto.contains(query) || asignadopor.contains(query) || fecha.contains(query) || hora.contains(query)) {
                filteredModelList.add(model);
                x++;
            }
        }
        ((MainCardviewActivity)getActivity()).updatetitle(0,getString(R.string.todas)+" ("+String.valueOf(x)+")");
        return filteredModelList;
    }

    @Override
    public void cargalista() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            transaction.setReorderingAllowed(false);
        }

        transaction.detach(this).attach(this).commit();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
