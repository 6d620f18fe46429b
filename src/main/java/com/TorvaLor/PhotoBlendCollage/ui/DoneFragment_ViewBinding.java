/*
 * Connects nine buttons in the done screen's layout to DoneFragment.onClick and later disconnects
 * them. The constructor looks up each view by id in the inflated layout, keeps it in a field and
 * installs a debouncing listener that forwards the clicked view, so onClick can switch on its id.
 * unbind may run only once. It clears target and every listener so the views stop holding the
 * fragment.
 */
package com.TorvaLor.PhotoBlendCollage.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TorvaLor.PhotoBlendCollage.R;

public class DoneFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind treats null as the mark that the bindings are already cleared.
     */
    private DoneFragment target;
    private View viewBtnDone;
    private View viewShare;
    private View viewShareTwitter;
    private View viewShareFacebook;
    private View viewShareMail;
    private View viewShareInsta;
    private View viewShareAllo;
    private View viewShareMessenger;
    private View viewShareWhatsapp;

    /**
     * findRequiredView throws if an id is missing from source, so the layout must contain all nine
     * views. The description string only names the bound method in that error.
     */
    public DoneFragment_ViewBinding(final DoneFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
        viewShare = view;
        // DebouncingOnClickListener drops further clicks on bound views until a re-enable it posts
        // to the main thread has run, so near-simultaneous taps reach onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.shareInsta, "method 'onClick'");
        viewShareInsta = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sharewhatsapp, "method 'onClick'");
        viewShareWhatsapp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.shareFacebook, "method 'onClick'");
        viewShareFacebook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // btnDone is bound like the share buttons, and so is shareMail below; both forward to the
        // same onClick.
        view = Utils.findRequiredView(source, R.id.btnDone, "method 'onClick'");
        viewBtnDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.shareallo, "method 'onClick'");
        viewShareAllo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sharemessanger, "method 'onClick'");
        viewShareMessenger = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.shareMail, "method 'onClick'");
        viewShareMail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The order of lookups has no effect on behaviour. Each view gets its own listener
        // instance, and unbind removes each one separately.
        view = Utils.findRequiredView(source, R.id.shareTwitter, "method 'onClick'");
        viewShareTwitter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws. target is nulled before the listeners are detached, and each view
        // field is then nulled so this binding no longer keeps the views either.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewShareInsta.setOnClickListener(null);
        viewShareInsta = null;
        viewShareWhatsapp.setOnClickListener(null);
        viewShareWhatsapp = null;
        viewShareFacebook.setOnClickListener(null);
        viewShareFacebook = null;
        viewBtnDone.setOnClickListener(null);
        viewBtnDone = null;
        viewShareAllo.setOnClickListener(null);
        viewShareAllo = null;
        viewShareMessenger.setOnClickListener(null);
        viewShareMessenger = null;
        viewShareMail.setOnClickListener(null);
        viewShareMail = null;
        viewShareTwitter.setOnClickListener(null);
        viewShareTwitter = null;
    }
}
