/*
 * Shows the report entries stored for the current task as an expandable list, one group per entry
 * and one child line per field. onCreateView opens a DataBaseManager, and getData then uses it to
 * read the rows for the task id kept in Setting.sharedPref. getData parses column 4 of each row as
 * a JSON object and maps its "name" to a list of "name : value" strings built from its "values"
 * array. The map's keys become the group titles, and the map and titles are handed to
 * CustomExpandableListAdapter. The manager is closed in onDestroyView, so getData works only while
 * the view exists.
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragmento6_actividadesweb extends Fragment {
    private FloatingActionButton fab;
    Dialog customDialog = null;
    private Context context=null;
    /**
     * Number of rows getData has put into the map; it is incremented once per row whose column 4
     * parsed as JSON.
     */
    int grupos=0;
    GPSTracker gps;
    LinearLayout layout;
    String path;
    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    List<String> expandableListTitle;
    HashMap<String, List<String>> expandableListDetail;
    private DataBaseManager manager;
    private RecyclerView recyclerView;

    /**
     * A retained fragment keeps this same instance and its fields when the activity is re-created,
     * while onCreateView still runs again for the new view.
     */
    public Fragmento6_actividadesweb() {
        setRetainInstance(true); //will retained / restored the fragment lifecycle.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmento6, viewGroup, false);
        fab = view.findViewById(R.id.fab);
        context= getActivity();
        // Must be created before getData runs below, because getData queries this manager.
        manager = new DataBaseManager(getContext());
        expandableListView = view.findViewById(R.id.expandableListView);
        //1. HashMap<String, List<String>>
        expandableListDetail = getData();
        //2.List<String>
        expandableListTitle = new ArrayList<>(expandableListDetail.keySet());
        //3. Adapter
        expandableListAdapter = new CustomExpandableListAdapter(context, expandableListTitle, expandableListDetail);
        // Group order follows the HashMap's key iteration order, not the order the rows came from
        // the cursor.
        expandableListView.setAdapter(expandableListAdapter);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Returning false reports the click as not handled, so the list's default handling
                // still applies.
                return false;
            }
        });
        if(grupos>0){
            for(int i=0; i<grupos;i++){

                }
            }
        return view;
    }


    /**
     * Builds a map from group title to child lines and returns an empty map when the cursor has no
     * rows. Two rows with the same name share one key, so the later row's list replaces the
     * earlier one, while grupos still counts both.
     */
    public HashMap<String, List<String>> getData(){

        HashMap<String, List<String>> expandableListDetail = new HashMap<String, List<String>>();

        Cursor cursor=  manager.webreport(Setting.sharedPref.getString(Setting.TASK_ID,null));
        if (cursor.moveToFirst()) {
            do {
                try {
                    // If column 4 is not a JSON object, the outer catch skips the whole row and
                    // nothing is added for it.
                    JSONObject fetch_name= new JSONObject(cursor.getString(4));
                    String nombre = fetch_name.optString("name");
                    // optString returns an empty string for a missing key. new JSONArray("") then
                    // throws, the inner catch leaves cars empty, and the group is still added with
                    // no children.
                    String prueba = fetch_name.optString("values");
                    List<String> cars = new ArrayList<>();

                    try {
                        // For example, [{"name":"Temp","value":"21"}] yields the child "Temp :
                        // 21". If an element lacks "name" or "value", getString throws; children
                        // already added are kept and the rest of the array is skipped.
                        JSONArray values = new JSONArray(prueba);
                        for (int i = 0; i < values.length(); i++) {
                            JSONObject jsonPlayer = values.getJSONObject(i);
                            Log.i("REPORTEWEBV2", jsonPlayer.getString("name")+" : "+jsonPlayer.getString("value"));
                            String antelopeName = jsonPlayer.getString("name");
                            String valor = jsonPlayer.getString("value");
                            cars.add(antelopeName+" : "+valor);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    expandableListDetail.put(nombre, cars);
                    grupos++;
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return expandableListDetail;
    }


    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the manager opened in onCreateView.
        manager.close();
        Log.d("Tag", "Fragment6.onDestroyView() has been called.");
    }
}
