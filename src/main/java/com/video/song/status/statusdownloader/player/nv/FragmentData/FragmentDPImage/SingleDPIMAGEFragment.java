/*
 * Shows one image in a full-screen view, loaded with Picasso from the link given to newInstance,
 * with a placeholder while it loads and if it fails. A progress bar stays visible until loading
 * ends either way.
 */
package com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentDPImage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.ImageLoadedCallback;

public class SingleDPIMAGEFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    public SingleDPIMAGEFragment() {
    }

    public static SingleDPIMAGEFragment newInstance(String link) {
        SingleDPIMAGEFragment fragment = new SingleDPIMAGEFragment();
        Bundle args = new Bundle();
        // The link is stored as a Serializable and read back with getString, which works because a
        // String is both.
        args.putSerializable(ARG_SECTION_NUMBER, link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_fragment_dp_image, container, false);
        final String fav_array_s = getArguments().getString(ARG_SECTION_NUMBER);
        ImageView txtSMSDPimages = (ImageView) rootView.findViewById(R.id.txtSMSDPimages);
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar4);
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar is handed to the callback's base class and is also hidden directly in
        // both overrides.
        Picasso.get().load(fav_array_s).placeholder(R.drawable.ic_thumb_placeholder).error(R.drawable.ic_thumb_placeholder).into(txtSMSDPimages, new ImageLoadedCallback(progressBar) {
            @Override
            public void onSuccess() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // The bar is hidden first, and then the base-class error handling runs.
                super.onError();
            }
        });

        return rootView;
    }
}
