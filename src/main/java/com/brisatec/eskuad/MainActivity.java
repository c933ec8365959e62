/*
 * Sets up a screen with a left-side drawer listing four labelled options and puts Fragmento1 in
 * the content frame at start. A button opens or closes the drawer. Picking a list item swaps the
 * content fragment for the first two positions, marks the item checked, stores its label as the
 * section title and closes the drawer. An ActionBarDrawerToggle links the drawer to the action bar
 * home button. It is synced in onPostCreate, told of configuration changes, and handles menu
 * selections before the activity does.
 */
package com.brisatec.eskuad;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

public class MainActivity extends AppCompatActivity {

    /**
     * Drawer labels; the clicked position indexes this array to get the section title, so its four
     * entries bound the valid positions.
     */
    private String Opciones[];
    private ListView listView;
    private DrawerLayout drawerLayout;
    private CharSequence tituloapp;
    /**
     * Section title; it starts as the activity title and then holds the label of the last picked
     * drawer item.
     */
    private CharSequence titulosec;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity);

        Button boton =(Button)findViewById(R.id.boton);

        drawerLayout=(DrawerLayout)findViewById(R.id.contenedorPrincipal);

        listView=(ListView)findViewById(R.id.menuizq);
        Opciones=new String[]{"Opcion 1","Opcion 2","Opcion 3","Opcion 4"};

        // The action bar's themed context styles the rows to match the bar; getSupportActionBar is
        // dereferenced here, so the theme has to supply an action bar.
        listView.setAdapter(new ArrayAdapter(getSupportActionBar().getThemedContext(), android.R.layout.simple_list_item_1,Opciones));

        Fragment fragment=null;
        // Initial content: Fragmento1 replaces whatever is in contenedorFrame before the user
        // picks anything.
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        fragment=new Fragmento1();
        ft.replace(R.id.contenedorFrame,fragment);
        ft.commit();

        // With the action bar hidden, the button below is the on-screen way to reach the drawer.
        getSupportActionBar().hide();

        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.START)){
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Fragment fragment=null;
                // Only positions 0 and 1 map to fragments; for position 2 ("Opcion 3") fragment
                // stays null, so the content is kept, but the item is still checked, titled and
                // the drawer closed.
                if(position==0){
                    fragment=new Fragmento1();
                }
                if(position==1){
                    fragment=new Fragmento2();
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                if(fragment!=null){
                    fragmentManager.beginTransaction().replace(R.id.contenedorFrame,fragment).commit();
                }
                listView.setItemChecked(position,true);
                titulosec=Opciones[position];
                getSupportActionBar().setTitle(titulosec);
                // Passing the list view closes the drawer that contains it.
                drawerLayout.closeDrawer(listView);
            }
        });

        titulosec=getTitle();
        tituloapp=getTitle();

        // The toggle drives the home indicator and invalidates the options menu on each open and
        // close, so the menu is rebuilt for the new drawer state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.mono,R.string.abierto,R.string.cerrado){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ActivityCompat.invalidateOptionsMenu(MainActivity.this);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                ActivityCompat.invalidateOptionsMenu(MainActivity.this);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle claims the home button press and opens or closes the drawer itself.
        if(drawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        // action_settings is consumed without any further action.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore so the indicator matches whether the drawer is open.
        drawerToggle.syncState();
    }
    /**
     * Public toggle with the same open/close logic as the button, for callers outside the
     * activity.
     */
    public void openDrawer(){
        if (drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animation applies to the transition that back navigation
        // starts.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_righ);

    }
}
