/*
 * Base for a picker screen that loads media off the main thread. onStart creates a main-thread
 * Handler, registers an observer on the external image store and starts a worker. The worker runs
 * the subclass's queryMedia, then posts a message so populateAdapter runs on the main thread. Any
 * store change restarts the worker, and onStop joins it before tearing the handler down.
 * Subclasses supply the query and the adapter setup and share the views and adapter fields
 * declared here.
 */
package com.example.gallery.ui;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.gallery.AppResources;
import com.example.gallery.adapter.FolderAdapter;
import com.example.gallery.util.UiHelper;

public abstract class PhotoGridFragment extends Fragment {
    /**
     * Distinct message codes sent by the worker and switched on by the handler.
     */
    private final int msgLoading = 2001;
    private final int msgLoaded = 2002;
    protected ProgressBar progressBar;
    protected ContentObserver mediaObserver;
    protected Handler handler;
    protected UiHelper helper;
    protected Thread loadThread;
    protected RecyclerView recyclerView;
    protected TextView emptyView;
    protected FolderAdapter gridAdapter;
    protected RecyclerView selectedRecyclerView;

    private void startLoading() {
        // At most one worker runs: the previous one is interrupted and joined before a new thread
        // starts.
        stopLoading();
        PhotoLoadTask loadTask = new PhotoLoadTask();
        loadThread = new Thread(loadTask);
        loadThread.start();
    }

    private void stopLoading() {
        if (loadThread == null) {
            return;
        }

        if (loadThread.isAlive()) {
            // Interrupt the media external storage query task.
            loadThread.interrupt();

            //wait for thread to end
            try {
                // join blocks the calling thread, normally the main thread, until queryMedia
                // notices the interrupt and returns.
                loadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void queryMedia();
    protected abstract void populateAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layouts.frag_photos, container, false);
        recyclerView = view.findViewById(AppResources.Ids.recyclerView);
        selectedRecyclerView = view.findViewById(AppResources.Ids.recyclerViewSelected);
        progressBar = view.findViewById(AppResources.Ids.progressBar);
        emptyView = view.findViewById(AppResources.Ids.txtNoItems);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = UiHelper.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Created without a Looper argument, the handler is bound to the thread calling onStart,
        // so handleMessage and the observer callbacks run on the main thread where views may be
        // touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case msgLoading:
                        progressBar.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        break;
                    case msgLoaded:
                        progressBar.setVisibility(View.GONE);
                        // Only a RecyclerView with no adapter gets populateAdapter, so a reload
                        // that finishes while a list is attached leaves the screen as it is.
                        if (recyclerView.getAdapter() == null) {
                            populateAdapter();
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        mediaObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                startLoading();
            }
        };

        // Only the images URI itself is watched, since the false flag excludes descendants; each
        // change restarts the load from scratch.
        getActivity().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mediaObserver);
        startLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The worker is joined before the handler is cleared, because the worker calls
        // handler.obtainMessage and would fail once it is null. Removing queued messages keeps
        // stale loading or loaded messages from reaching views after the stop.
        stopLoading();
        getActivity().getContentResolver().unregisterContentObserver(mediaObserver);
        mediaObserver = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private class PhotoLoadTask implements Runnable {

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The spinner is shown only while no folder adapter exists, so reloads don't hide a
            // grid already on screen.
            if (gridAdapter == null) {
                Message message = handler.obtainMessage();
                message.what = msgLoading;
                message.sendToTarget();
            }

            // An interrupt that arrives before the query starts ends the task without querying or
            // posting the loaded message.
            if (Thread.interrupted()) {
                return;
            }

            queryMedia();
            Message msg = handler.obtainMessage();
            msg.what = msgLoaded;
            msg.sendToTarget();

            if (Thread.interrupted()) {
                return;
            }
        }

    }
}
