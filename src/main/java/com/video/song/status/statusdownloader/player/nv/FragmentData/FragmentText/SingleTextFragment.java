/*
 * Shows one text status in a TextView, taking the text from the fragment arguments.
 */
package com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentText;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.song.status.statusdownloader.player.nv.R;

@SuppressWarnings("all")
public class SingleTextFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";

    public static SingleTextFragment newInstance(String sectionNumber) {
        SingleTextFragment fragment = new SingleTextFragment();
        Bundle args = new Bundle();
        // The text is stored with putSerializable under the section_number key, and getString
        // reads it back because the stored value is a String.
        args.putSerializable(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_fragment_text, container, false);
        TextView txtSMS = (TextView) rootView.findViewById(R.id.txtSMS);
        // Assumes the fragment was built with newInstance; without arguments the bundle is null
        // and the next line throws.
        Bundle bundle = getArguments();
        String message = bundle.getString("section_number");
        txtSMS.setText(message);
        return rootView;
    }

}
