/*
 * Shows the current user's tasks in execution as a searchable list of cards. When the view is
 * created, carga reads the company and user ids from shared preferences and asks DataBaseManager
 * for a task cursor. It turns each row, plus that task's activity names, into a cardviewModelTask
 * and gives the list to cardviewAdapterTask, with this fragment as its callback. mTaskModel keeps
 * the full list: the search box filters it on every keystroke and restores it on collapse, while
 * titulo reports each count to the hosting MainCardviewActivity. cargalista reloads everything by
 * detaching and reattaching the fragment.
 */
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

public class TabTwo extends Fragment implements SearchView.OnQueryTextListener, interfaz {

    /**
     * Created in carga; the search listeners call setFilter on it, so they depend on carga having
     * run first.
     */
    private cardviewAdapterTask adapter;
    /**
     * Full, unfiltered list; filter always builds a new list, so this one stays complete and can
     * be restored when the search closes.
     */
    private List<cardviewModelTask> mTaskModel;
    DataBaseManager manager;
    private RecyclerView recyclerview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView and onViewCreated, so the manager exists by the time
        // carga queries it.
        manager = new DataBaseManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_one_fragment, container, false);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        // A RecyclerView with no layout manager lays out nothing, so one is set before carga
        // attaches the adapter.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(llm);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opting in is what makes onCreateOptionsMenu run and add the search item.
        setHasOptionsMenu(true);
        carga();
    }

    /**
     * Rebuilds the model list and adapter from scratch on each call, and needs recyclerview to
     * already exist.
     */
    public void carga(){
        Locale.getISOCountries();
        mTaskModel = new ArrayList<>();
        Cursor cursor;
        // A READY_FOR_NOW_ON_EXECUTING_TAB value of "1" selects the listaConListoPorAhora query;
        // any other value uses lista.
        if(Setting.sharedPref.getString(Setting.READY_FOR_NOW_ON_EXECUTING_TAB,null).equals("1")){
            cursor = listaConListoPorAhora(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),Setting.sharedPref.getString(Setting.USER_ID, null));
        }
        else{
            cursor = lista(Setting.sharedPref.getString(Setting.EMPRESA_ID, null),Setting.sharedPref.getString(Setting.USER_ID, null));

        }

        if(cursor.moveToFirst()){
            do {
                String name = "";
                // String.valueOf turns a null column into the text "null", so that text counts as
                // missing. For example, columns "Ana" and "Ruiz" give "Ana Ruiz" when LAST_NAME is
                // "si", and "Ana" otherwise.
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
                // Column 22 holds longitude and column 21 latitude; an empty or null value becomes
                // "0".
                if(!String.valueOf(cursor.getString(22)).equals("") && !String.valueOf(cursor.getString(22)).equals("null")){
                    longitud = String.valueOf(cursor.getString(22));
                }else{
                    longitud = "0";
                }
                String latitud;
                if(!String.valueOf(cursor.getString(21)).equals("") && !String.valueOf(cursor.getString(21)).equals("null")){
                    latitud = String.valueOf(cursor.getString(21));
                }else{
                    latitud = "0";
                }
                String categoria = String.valueOf(cursor.getString(20));

                String actividades="";
                // Runs one extra query per row, keyed by column 6. Each activity name is appended
                // with a " - " prefix, so activities A and B give " - A - B".
                Cursor actividadCursor = manager.listActivityTask(cursor.getString(6));
                if(actividadCursor.moveToFirst()){
                    do{
                        actividades=actividades+" - "+actividadCursor.getString(0);
                    } while (actividadCursor.moveToNext());
                }
                // Closed inside the loop so each row's activity cursor is released before the next
                // query.
                actividadCursor.close();
                // Arguments do not follow column order, so check the constructor before reordering
                // them. Null columns arrive as the text "null", and pestana() supplies the tab
                // number.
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
                        pestana(),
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
        titulo(cursor.getCount());

        // The adapter receives the full list and this fragment as its interfaz callback.
        adapter = new cardviewAdapterTask(mTaskModel,this);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.index, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // The inner text view is found by the appcompat search_src_text id and coloured white.
        TextView searchTextView = (TextView) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchTextView.setTextColor(Color.WHITE);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search puts the complete list back in the adapter.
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
        // Every change filters the full list, not the previous result, so deleting characters
        // widens the matches again.
        final List<cardviewModelTask> filteredModelList = filter(mTaskModel, newText);
        adapter.setFilter(filteredModelList);
        return true;
    }

    private List<cardviewModelTask> filter(List<cardviewModelTask> models, String query) {
        // The query and every field are lower-cased with the default locale, making the match
        // case-insensitive. An empty query matches every model, because contains("") is true.
        query = query.toLowerCase();

        final List<cardviewModelTask> filteredModelList = new ArrayList<>();
        // x counts the matches, so it always equals the filtered list's size, and titulo shows
        // that filtered count.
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

            // A model matches if any of the ten fields contains the query anywhere; for example,
            // "12" matches a hora of "12:30".
            if (nombre.contains(query) || direccion.contains(query) || sector.contains(query) || subsector.contains(query) || code.contains(query)
                    || referencia.contains(query) || contacto.contains(query) || asignadopor.contains(query) || fecha.contains(query) || hora.contains(query)) {
                filteredModelList.add(model);
                x++;
            }
        }
        titulo(x);
        return filteredModelList;
    }

    @Override
    public void cargalista() {
        // Detaching and reattaching in one transaction recreates the view, so onCreateView and
        // onViewCreated run again and carga reloads from the database.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, reordering is turned off so the detach and attach run in the
            // order given.
            transaction.setReorderingAllowed(false);
        }

        transaction.detach(this).attach(this).commit();
    }

    // What TabOne, which extends this tab, changes: its list, its tab number and its title.
    Cursor listaConListoPorAhora(String empresa, String usuario) {
        // Delegates to the DataBaseManager query; carga reads columns 0 to 26 from whatever cursor
        // comes back.
        return manager.listInfoEjecutandoConListoPorAhora(empresa, usuario);
    }

    Cursor lista(String empresa, String usuario) {
        return manager.listInfoEjecutando(empresa, usuario);
    }

    /**
     * Stored in every card model as the tab number for this list.
     */
    String pestana() {
        return "2";
    }

    /**
     * Sets title slot 1 to the en_ejecucion text followed by the count, e.g. "(5)". The cast
     * requires the host activity to be a MainCardviewActivity.
     */
    void titulo(int cantidad) {
        ((MainCardviewActivity)getActivity()).updatetitle(1,getString(R.string.en_ejecucion)+" ("+String.valueOf(cantidad)+")");
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView, since filtering already happens on
        // each text change.
        return false;
    }
}
