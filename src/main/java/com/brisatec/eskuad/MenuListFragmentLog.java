/*
 * Builds the navigation drawer for the Myfiles screen. The header shows the stored user name,
 * company name and company logo, and one listener handles two menu entries. The eliminar entry
 * calls eliminaenviados on the host activity, which must therefore be a Myfiles, and politics
 * opens an external page, vibrating first if VIBRATE_APP is "1".
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brisatec.eskuad.utilidad.DataBaseManager;
import com.brisatec.eskuad.utilidad.GPSTracker;
import com.brisatec.eskuad.utilidad.Setting;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MenuListFragmentLog extends Fragment {

    private ImageView ivMenuUserProfilePhoto;
    private TextView userText;
    private TextView userCompany;
    private DataBaseManager manager;
    private Vibrator vb;
    private ProgressDialog mProgressBar;
    Dialog customDialog = null;
    GPSTracker gps;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new DataBaseManager(getActivity());
        gps = new GPSTracker(getActivity());
        vb = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mProgressBar = new ProgressDialog(getContext());
        mProgressBar.setMessage(getString(R.string.cargando));

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The user and company views are found in the NavigationView's first header, not in the
        // fragment layout itself.
        View view = inflater.inflate(R.layout.fragment_menu_log, container, false);
        NavigationView navigationView = (NavigationView)view.findViewById(R.id.vNavigation);
        View headerLayout = navigationView.getHeaderView(0);
        ivMenuUserProfilePhoto = (ImageView)headerLayout.findViewById(R.id.ivMenuUserProfilePhoto);
        userText = (TextView) headerLayout.findViewById(R.id.userText);
        userCompany = (TextView) headerLayout.findViewById(R.id.userCompany);
        // A missing preference shows up as the text "null", through String.valueOf and string
        // concatenation.
        userCompany.setText(String.valueOf(Setting.sharedPref.getString(Setting.EMPRESA_NAME, null)));
        userText.setText(Setting.sharedPref.getString(Setting.NOMBRE, null) + " " + Setting.sharedPref.getString(Setting.APELLIDO, null));

        navigationView.getMenu();


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();

                // The cast requires the host activity to be Myfiles; this entry gives no vibration
                // feedback.
                if (id ==R.id.eliminar) {
                    ((Myfiles)getActivity()).eliminaenviados();
                }

                if (id ==R.id.politics) {
                    // "1".equals also accepts a missing VIBRATE_APP value, which then counts as no
                    // vibration.
                    if("1".equals(Setting.sharedPref.getString(Setting.VIBRATE_APP, null))){
                        vb.vibrate(50);
                    }

                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/?page_id=317"));
                    startActivity(intent);
                }




                // Returning false leaves the tapped item unselected in the drawer.
                return false;
            }
        });
        setupHeader();
        return view;
    }

    /**
     * Loads EMPRESA_ID + "_mobile.png" from the app-private "empresa" + EMPRESA_ID directory as a
     * circular, square-cropped avatar, falling back to logo_eskuad when loading fails.
     */
    private void setupHeader() {
        ContextWrapper cw = new ContextWrapper(getContext());
        File directory = cw.getDir("empresa"+Setting.sharedPref.getString(Setting.EMPRESA_ID, null), Context.MODE_PRIVATE);
        File myImageFile = new File(directory, Setting.sharedPref.getString(Setting.EMPRESA_ID, null)+"_mobile.png"); // Create image file

        int avatarSize = getResources().getDimensionPixelSize(R.dimen.global_menu_avatar_size);
        Picasso.get().load(myImageFile).error(R.drawable.logo_eskuad).resize(avatarSize, avatarSize).centerCrop().transform(new CircleTransformation()).into(ivMenuUserProfilePhoto);
    }

    /**
     * Scales by the display density. For example, at 240 dpi (density 1.5), dp(10) returns 15.
     */
    public int dp(int value) {




        // The float product is rounded to the nearest pixel; for example, dp(5) at density 1.5
        // gives 7.5 and returns 8.
        DisplayMetrics metrics = getActivity().getApplicationContext().getResources().getDisplayMetrics();
        int dp = Math.round( value *( metrics.density));
        return dp;
    }
}
