package com.TorvaLor.PhotoBlendCollage.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.g;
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
import com.bumptech.glide.c_2;
import com.bumptech.glide.f.e;

/**
 * Final screen that shows the saved image and its path, with buttons that share it to various
 * targets.
 */
public class DoneFragment extends g {
    TextView pathText;
    ImageView imageView;
    private String imagePath;
    private FilePathResolver fileHelper;
    String privacyUrl = "https://app-policy.example/";

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) m()).h().a(R.string.share);
        ((BaseActivity) m()).setDoneVisible(false);
        ((BaseActivity) m()).setDeleteVisible(false);

        ((SubActivity) m()).updateAdVisibility();
        ((SubActivity) m()).h().b();
        View view = inflater.inflate(R.layout.frag_done, container, false);

        // The binding is built from DoneFragment_ViewBinding, which sends every bound button's
        // click to onClick. pathText has no binding, so it is looked up by hand below.
        ButterKnife.a(this, view);
        pathText = (TextView) view.findViewById(R.id.pathsave);

        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The image path comes from the argument key "frameLayout". If that key is missing,
        // imagePath is null and the label reads "Saved at : null".
        imagePath = i().getString("frameLayout");
        fileHelper = FilePathResolver.getInstance();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // imageView is kept in a field because every app-specific share call in onClick passes it
        // along.
        imageView = (ImageView) view.findViewById(R.id.imageView);
        c_2.a(m()).a(imagePath).a(new e().a(R.color.black)).a(imageView);
        pathText.setText("Saved at : " + imagePath);
    }

    @OnClick
    protected void onClick(View view) {

        // Dispatch is by view id. Bound ids that have no case here, btnDone and shareMail, fall
        // through and do nothing.
        switch (view.getId()) {
            case R.id.share:
                // The generic share is the only call that passes null instead of imageView.
                fileHelper.shareFile((Context) m(), imagePath, (String) null, "image/*");
                break;
            case R.id.shareInsta:
                fileHelper.shareToInstagram(m(), imagePath, imageView, "image/*");
                break;
            case R.id.shareTwitter:
                fileHelper.shareToTwitter(m(), imagePath, imageView, "image/*");
                break;
            case R.id.shareFacebook:
                fileHelper.shareToFacebook(m(), imagePath, imageView, "image/*");
                break;
            case R.id.shareallo:
                fileHelper.shareToAllo(m(), imagePath, imageView, "image/*");
                break;
            case R.id.sharemessanger:
                fileHelper.shareToMessenger(m(), imagePath, imageView, "image/*");
                break;
            case R.id.sharewhatsapp:
                fileHelper.shareToWhatsapp(m(), imagePath, imageView, "image/*");
                break;

        }
    }
}
