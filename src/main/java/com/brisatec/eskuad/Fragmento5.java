/*
 * Lists the teams linked to the current task in a one-column grid, and lets the user link more
 * through a searchable multi-select spinner opened by the floating button. onCreateView fills the
 * spinner with every team in the database. When a selection is confirmed, each chosen team id
 * without a task-team row gets one inserted, and carga then rebuilds the list from buscarTTeams
 * for the task and company in Setting.sharedPref. The database manager lives from onCreateView to
 * onDestroyView.
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.eskuad.spinnermulti.KeyPairBoolData;
import com.brisatec.eskuad.spinnermulti.MultiSpinnerSearch;
import com.brisatec.eskuad.spinnermulti.SpinnerListener;
import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragmento5 extends Fragment {
    ImageView imageView1,imageView2,imageView3,imageView4;
    EditText comentario;
    LinearLayout layout;
    ImageView imagenfirma;
    protected boolean taken;
    String mCurrentPhotoPath;
    String path;
    protected final String PHOTO_TAKEN = "photo_taken";
    private RecyclerView recyclerView;
    private DataBaseManager manager;
    private Vibrator vb;
    private FloatingActionButton fab;
    GPSTracker gps;
    Dialog customDialog = null;
    private Context context = null;

    public Fragmento5() {
        // Keeps the instance across activity recreation; onCreateView rebuilds views, the manager
        // and the spinner each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmento5,container,false);

        fab = view.findViewById(R.id.fab);

        recyclerView = view.findViewById(R.id.recyclerView);
        /*RecyclerView List View*/

        RecyclerView.LayoutManager cardviewLayoutManager =
                new GridLayoutManager(getContext(), 1);

        recyclerView.setLayoutManager(cardviewLayoutManager);

        context = getActivity();

        manager = new DataBaseManager(getContext());
        vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        Cursor cursor = manager.buscaTodosTeams();
        ArrayList<String> cualesteams = new ArrayList<>();
        MultiSpinnerSearch equipos = view.findViewById(R.id.equipos);
        // Taps on the spinner itself are disabled. It opens only through the floating button's
        // performClick, which the ADD_TEAMS setting can hide.
        equipos.setClickable(false);
        equipos.setEmptyTitle(getString(R.string.nada_encontrado));
        equipos.setSearchHint(getString(R.string.buscar_persona));
        List<KeyPairBoolData> personList = new ArrayList<>();
        if (cursor.moveToFirst())
        {
            do
            {
                KeyPairBoolData person = new KeyPairBoolData();
                // Column 0 is parsed as an integer id, so a non-numeric value throws
                // NumberFormatException.
                person.setId(Integer.valueOf(cursor.getString(0)));
                person.setName(cursor.getString(1));
                person.setSelected(false);
                personList.add(person);
            } while (cursor.moveToNext());
        }
        cursor.close();
        equipos.setItems(personList, -1, new SpinnerListener()
        {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items)
            {
                // i counts the selected items, and cualesteams collects their ids as strings. The
                // contains check keeps an id from being added twice.
                int i=0;
                for (int f=0;f<items.size();f++)
                {
                    if(items.get(f).isSelected())
                    {
                        i++;
                        if(!cualesteams.contains(String.valueOf(items.get(f).getId())))
                        {
                            cualesteams.add(String.valueOf(items.get(f).getId()));
                        }
                    }
                }
                // Equivalent to i == 0: with nothing selected, the list is cleared with no insert
                // and no reload.
                if(String.valueOf(i).equals("0"))
                {
                    cualesteams.clear();
                }
                else
                {
                    for (int h = 0; h<cualesteams.size(); h++)
                    {
                        // An existing link is looked up first, so confirming an already linked
                        // team adds no second row. The lookup takes task, company, team, while
                        // insertaTTeam takes "0", task, team, company.
                        Cursor cursor = manager.buscarTaskTeams(Setting.sharedPref.getString(Setting.TASK_ID,null), String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)), String.valueOf(cualesteams.get(h)));
                        if (!cursor.moveToFirst())
                        {
                            manager.insertaTTeam("0", Setting.sharedPref.getString(Setting.TASK_ID,null), String.valueOf(cualesteams.get(h)), String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_ID,null)));
                        }
                        cursor.close();
                    }
                    // Reloads the grid after all inserts, then empties the list, which outlives
                    // each call, so the next confirmation starts fresh.
                    carga();
                    cualesteams.clear();
                }
            }
        });
        //set listeners
        if(Setting.sharedPref.getString(Setting.ADD_TEAMS,null).equals("1"))
        {
            fab.show();
        }
        else
        {
            fab.hide();
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1"))
                {
                    vb.vibrate(50);
                }
                    equipos.performClick();
            }
        });
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        carga();
    }
    private void carga() {
        // Drops the current child views before the grid is refilled.
        recyclerView.removeAllViews();
        Cursor cursor = manager.buscarTTeams(Setting.sharedPref.getString(Setting.TASK_ID,null), Setting.sharedPref.getString(Setting.EMPRESA_ID,null));


        ArrayList<JSONObject> cardviewModelimages1 = new ArrayList<>();
        List<JSONObject> credList = new ArrayList<>();
        JsonObject ob = new JsonObject();

        // The adapter is replaced only when rows exist; with zero rows, the previous adapter and
        // its teams stay in place.
        if (cursor.moveToFirst())
        {
            do
            {
                JSONObject modelimages = new JSONObject();
                try
                {
                    // String.valueOf turns a SQL NULL into the text "null" in each field.
                    modelimages.put("team_id", String.valueOf(cursor.getString(0)));
                    modelimages.put("name", String.valueOf(cursor.getString(1)));
                    modelimages.put("description", String.valueOf(cursor.getString(2)));
                    modelimages.put("code", String.valueOf(cursor.getString(3)));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                cardviewModelimages1.add(modelimages);

            } while (cursor.moveToNext());
            // The adapter receives this fragment as well as the rows.
            cardviewAdapterTeam cardviewAdapter = new cardviewAdapterTeam(context, cardviewModelimages1, Fragmento5.this);
            recyclerView.setAdapter(cardviewAdapter);
            credList.clear();
        }

        cursor.close();
    }
    /**
     * Same rounding conversion as Fragmento4; at a density of 2.0, dp(5) gives 10 px.
     */
    public int dp(int value)
    {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        float finalValue = metrics.density * value;
        return Math.round(finalValue);
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Closes the manager created in onCreateView; a recreated view opens a new one.
        manager.close();
        Log.d("Tag", "Fragment5.onDestroyView() has been called.");
    }
}
