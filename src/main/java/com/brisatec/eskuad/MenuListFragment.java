/*
 * Builds a navigation panel whose header shows the user's name, company and company logo, read
 * from the static Setting.sharedPref, which therefore has to be set before the view is created.
 * The new-task entry shows only when ADD_NEW is "1". Each menu selection optionally gives a short
 * vibration and then calls a matching method on the host activity. The host is cast to
 * MainCardviewActivity, so the fragment works only inside that activity.
 */
package com.brisatec.eskuad;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MenuListFragment extends Fragment {
    private TextView userText;
    private TextView userCompany;
    private ImageView ivMenuUserProfilePhoto;
    /**
     * Obtained once in onCreate and used for 50 ms feedback on menu taps.
     */
    private Vibrator vb;
    MenuItem textosincronizar;
    private DataBaseManager manager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vb =(Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        manager=new DataBaseManager(getContext());
        // Lets this fragment add items to the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_menu, container,false);
        final NavigationView navigationView = (NavigationView) view.findViewById(R.id.vNavigation);
        View headerView = navigationView.getHeaderView(0);
        ivMenuUserProfilePhoto =(ImageView) headerView.findViewById(R.id.ivMenuUserProfilePhoto);
        userText =(TextView) headerView.findViewById(R.id.userText);
        userCompany =(TextView) headerView.findViewById(R.id.userCompany);

        // A missing name or surname is joined as the text "null", since string concatenation turns
        // a null into that word.
        userText.setText(Setting.sharedPref.getString(Setting.NOMBRE,null)+" "+Setting.sharedPref.getString(Setting.APELLIDO,null));
        userCompany.setText(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_NAME,null)));
        Menu menu=navigationView.getMenu();

        // The entry is visible only when ADD_NEW is exactly "1"; a missing key or a value such as
        // "0" or "true" hides it.
        if (Setting.sharedPref.getString(Setting.ADD_NEW,null)!=null){
            if((Setting.sharedPref.getString(Setting.ADD_NEW,null)).equals("1")){
                menu.findItem(R.id.nav_newtask).setVisible(true);
            }else {
                menu.findItem(R.id.nav_newtask).setVisible(false);
            }
        }else {
            menu.findItem(R.id.nav_newtask).setVisible(false);
        }



        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The id checks are independent ifs, but one item has one id, so at most one
                // branch runs. Each branch vibrates for 50 ms when VIBRATE_APP is "1", then
                // delegates to the activity.
                int id = menuItem.getItemId();
                if (id == R.id.nav_sincronize) {
                    if(Setting.sharedPref.getString(Setting.VIBRATE_APP,null).equals("1")){
                        vb.vibrate(50);
                    }
                    ((MainCardviewActivity)getActivity()).ejecutasincronizar();
                }
                if (id == R.id.nav_newtask) {
                    if((Setting.sharedPref.getString(Setting.VIBRATE_APP,null)).equals("1")){
                        vb.vibrate(50);
                    }
                    ((MainCardviewActivity)getActivity()).ejecutaNewtask();
                }
                if (id == R.id.nav_disconnect) {
                    if((Setting.sharedPref.getString(Setting.VIBRATE_APP,null)).equals("1")){
                        vb.vibrate(50);
                    }
                    ((MainCardviewActivity)getActivity()).ejecutaSalir();
                }
                if (id == R.id.config) {
                    if((Setting.sharedPref.getString(Setting.VIBRATE_APP,null)).equals("1")){
                        vb.vibrate(50);
                    }
                    ((MainCardviewActivity)getActivity()).ejecutaConfig();
                }
                if (id == R.id.politics) {
                    if((Setting.sharedPref.getString(Setting.VIBRATE_APP,null)).equals("1")){
                        vb.vibrate(50);
                    }
                    ((MainCardviewActivity)getActivity()).ejecutaPoliticas();
                }
                if (id == R.id.nav_folder) {
                    if((Setting.sharedPref.getString(Setting.VIBRATE_APP,null)).equals("1")){
                        vb.vibrate(50);
                    }
                    ((MainCardviewActivity)getActivity()).ejecutaFolder();
                }
                // Returning false tells NavigationView not to show the tapped item as the selected
                // one.
                return false;
            }
        });
        // Runs after the header views are looked up, because it loads into ivMenuUserProfilePhoto.
        setupHeader();
        return  view;
    }
    private void setupHeader() {
        // getDir prefixes "app_" to the name, so EMPRESA_ID "7" gives the private directory
        // app_empresa7 holding 7_mobile.png.
        File dir = new ContextWrapper(getContext()).getDir("empresa"+Setting.sharedPref.getString(Setting.EMPRESA_ID,null), Context.MODE_PRIVATE);
        File fileimg=new File(dir, Setting.sharedPref.getString(Setting.EMPRESA_ID,null)+"_mobile.png");
        int avatarSize = getResources().getDimensionPixelSize(R.dimen.global_menu_avatar_size);
        // Picasso loads the file asynchronously and shows logo_eskuad if loading fails, for
        // example when the file is absent. It scales the image to a square of the avatar
        // dimension, centre-crops it and applies CircleTransformation.
        Picasso.get().load(fileimg)
                .error(R.drawable.logo_eskuad)
                .resize(avatarSize, avatarSize)
                .centerCrop()
                .transform(new CircleTransformation())
                .into(ivMenuUserProfilePhoto);
    }





}
