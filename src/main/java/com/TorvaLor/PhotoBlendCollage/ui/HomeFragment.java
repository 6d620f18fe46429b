/*
 * Home screen with two buttons that hand the choice to the host activity: the gallery button sends
 * the action EDIT and the camera button sends CAMERA. Everything after that is decided by
 * MainActivity.handleAction.
 */
package com.TorvaLor.PhotoBlendCollage.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TorvaLor.PhotoBlendCollage.R;

/**
 * Home screen of MainActivity: a photo is picked from the gallery or taken with the camera.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // The cast throws a ClassCastException if this fragment is hosted by any activity other
        // than MainActivity.
        root.findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).handleAction("EDIT");
            }
        });
        root.findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).handleAction("CAMERA");
            }
        });
        return root;
    }
}
