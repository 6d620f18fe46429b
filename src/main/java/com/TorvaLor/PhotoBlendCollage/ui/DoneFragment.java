/*
 * Shows the saved collage image and its path, and hands the file to share targets when a button is
 * clicked. onCreate reads the path from the "frameLayout" argument and gets the shared
 * FilePathResolver. onCreateView inflates the layout, adjusts the host's toolbar and binds clicks,
 * and onViewCreated loads the picture with Glide and prints the path. ButterKnife's generated
 * binding forwards each bound button to onClick, which picks the share call by view id.
 */
package com.TorvaLor.PhotoBlendCollage.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TorvaLor.PhotoBlendCollage.R;
import com.TorvaLor.PhotoBlendCollage.base.BaseActivity;
import com.TorvaLor.PhotoBlendCollage.crop.FilePathResolver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class DoneFragment extends Fragment {
    TextView pathText;
    ImageView imageView;
    private String imagePath;
    private FilePathResolver fileHelper;
    String privacyUrl = "https://app-policy.example/";

    /**
     * The host must be a SubActivity, and so a BaseActivity, or the casts throw. It hides the Done
     * and Delete actions and shows the toolbar titled for sharing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.share);
        ((BaseActivity) getActivity()).setDoneVisible(false);
        ((BaseActivity) getActivity()).setDeleteVisible(false);

        ((SubActivity) getActivity()).updateAdVisibility();
        ((SubActivity) getActivity()).getSupportActionBar().show();
        View view = inflater.inflate(R.layout.frag_done, container, false);

        // Binding attaches the click listeners that call onClick. pathText is looked up here
        // because onViewCreated writes to it next.
        ButterKnife.bind(this, view);
        pathText = (TextView) view.findViewById(R.id.pathsave);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, so a fragment created without them fails here. If the key is
        // absent the path is null, and that null is passed on to Glide and to every share call.
        imagePath = getArguments().getString("frameLayout");
        fileHelper = FilePathResolver.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = (ImageView) view.findViewById(R.id.imageView);
        // Black shows until the file is decoded. imageView is also kept for the app-specific share
        // calls.
        Glide.with(getActivity()).load(imagePath).apply(new RequestOptions().placeholder(R.color.black)).into(imageView);
        pathText.setText("Saved at : " + imagePath);
    }

    @OnClick
    protected void onClick(View view) {

        switch (view.getId()) {
            case R.id.share:
                fileHelper.shareFile((Context) getActivity(), imagePath, null, "image/*");
                break;
            case R.id.shareInsta:
                fileHelper.shareToInstagram(getActivity(), imagePath, imageView, "image/*");
                break;
            case R.id.shareTwitter:
                fileHelper.shareToTwitter(getActivity(), imagePath, imageView, "image/*");
                break;
            case R.id.shareFacebook:
                fileHelper.shareToFacebook(getActivity(), imagePath, imageView, "image/*");
                break;
            case R.id.shareallo:
                fileHelper.shareToAllo(getActivity(), imagePath, imageView, "image/*");
                break;
            case R.id.sharemessanger:
                fileHelper.shareToMessenger(getActivity(), imagePath, imageView, "image/*");
                break;
            case R.id.sharewhatsapp:
                fileHelper.shareToWhatsapp(getActivity(), imagePath, imageView, "image/*");
                break;

        }
    }
}
