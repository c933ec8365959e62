/*
 * Shows a screen inflated from the fragmento4 layout whose floating action button opens the camera
 * through EasyImage, with this fragment as the caller and 1 as the value passed alongside. The
 * fragment is retained across configuration changes and asks to join the options menu once its
 * view exists.
 */
package com.brisatec.eskuad;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import pl.aprilapps.easyphotopicker.EasyImage;

public class Fragmento2New extends Fragment {


    public Fragmento2New(){
        // Retaining keeps this object and its fab field across configuration changes. onCreateView
        // still rebinds fab to each newly inflated view.
        setRetainInstance(true);
    }

    private FloatingActionButton fab;



    private View.OnClickListener onAddingListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyImage.openCameraForImage(Fragmento2New.this, 1);
            }
        };
    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragmento4, container, false);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);

        fab.setOnClickListener(onAddingListener());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

    }





    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("Tag","Fragment2new.onDestroyView() has been called.");
    }




}
