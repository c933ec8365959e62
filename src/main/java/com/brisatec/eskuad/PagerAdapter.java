/*
 * Supplies the fragments for a tabbed pager, choosing the fragment class for each position from
 * shared preferences read each time getItem runs. When WEB_ACTIVITY_INFO is "1",
 * Fragmento6_actividadesweb is inserted at position 1 and every later fragment moves one place.
 * TASK_HAS_TEAMS decides whether the slot before the last holds Fragmento5 or a second Fragmento7.
 * finishUpdate stores the pager's context in a static field, which mostrar uses to build a
 * one-button dialog and dp uses for density. Both therefore need finishUpdate to have run at least
 * once.
 */
package com.brisatec.eskuad;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brisatec.eskuad.utilidad.Setting;

public class PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Returned by getCount. getItem covers positions 0–6 when WEB_ACTIVITY_INFO is "1" and 0–5
     * otherwise, and returns null for any other position, so this count must stay within those
     * ranges.
     */
    int mNumOfTabs;
    /**
     * Static, so all instances share one context: the one of the pager that most recently
     * finished an update.
     */
    private static Context context;

    Dialog customDialog = null;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    /**
     * Both preferences are read with getString(..., null).equals, so each must hold a value.
     * Example: with WEB_ACTIVITY_INFO "1" and TASK_HAS_TEAMS "0", position 5 gives Fragmento7 and
     * position 6 gives Fragmento7 as well. With WEB_ACTIVITY_INFO "0", position 1 gives
     * Fragmento2.
     */
    @Override
    public Fragment getItem(int position) {

            if(Setting.sharedPref.getString(Setting.WEB_ACTIVITY_INFO,null).equals("1")){

                switch (position) {
                    case 0:

                        return new Fragmento1();
                    case 1:
                        return new Fragmento6_actividadesweb();
                    case 2:
                        return new Fragmento2();
                    case 3:
                        return new Fragmento3();
                    case 4:
                        return new Fragmento4();
                    case 5:
                        if(Setting.sharedPref.getString(Setting.TASK_HAS_TEAMS,null).equals("1")){
                            return new Fragmento5();
                        }else{
                            return new Fragmento7();
                        }
                    case 6:

                        return new Fragmento7();

                    default:
                        return null;

                }
            }else{

                switch (position) {
                    case 0:

                        return new Fragmento1();
                    case 1:
                        return new Fragmento2();
                    case 2:
                        return new Fragmento3();
                    case 3:
                        return new Fragmento4();
                    case 4:
                        // Same team check as the web branch, one position earlier because there is
                        // no web fragment.
                        if(Setting.sharedPref.getString(Setting.TASK_HAS_TEAMS,null).equals("1")){
                            return new Fragmento5();
                        }else{
                            return new Fragmento7();
                        }
                    case 5:

                        return new Fragmento7();

                    default:
                        return null;

                }

            }
    }


    @Override
    public void finishUpdate(ViewGroup container) {
        // mostrar() and dp() use the pager's context.
        context = container.getContext();
        // A NullPointerException from the superclass update is caught and printed, so it does not
        // propagate out of the pager.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }


    /**
     * Builds a translucent dialog with no title showing the alcanzoellimitedeimagenes string and a
     * single button. Because setCancelable(false) blocks back and outside touches, only the
     * button's click closes it. A new dialog replaces customDialog on each call.
     */
    public void mostrar() {
        customDialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.customdialog_oneoption);




        TextView contenido = (TextView) customDialog.findViewById(R.id.contenido);
        LinearLayout lderecha = (LinearLayout) customDialog.findViewById(R.id.contenedortexto);
        // Sizes are given in dp. At density 2 the container is at least 200 px tall with 100 px
        // padding above and below, and the text has a minimum height of 160 px.
        lderecha.setMinimumHeight(dp(100));
        lderecha.setPadding(0,dp(50),0,dp(50) );
        contenido.setPadding(0,dp(5),0,dp(5));
        contenido.setMinHeight(dp(80));
        contenido.setText( "" + context.getString(R.string.alcanzoellimitedeimagenes) );
        contenido.setTextSize(14);
        Button aceptar = (Button) customDialog.findViewById(R.id.aceptar);
        aceptar.setText(context.getString(R.string.entendido));




        ((Button) customDialog.findViewById(R.id.aceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        ((Button) customDialog.findViewById(R.id.aceptar)).setOnTouchListener(new View.OnTouchListener() {


            // Clears any colour filter on release and returns false, so the event is not consumed
            // and the click listener still dismisses the dialog.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
        customDialog.show();
    }
    /**
     * Same formula as Myfiles.dp: the display density.
     */
    public int dp(int x) {
        return Math.round(x * (context.getResources().getDisplayMetrics().density));
    }


}
