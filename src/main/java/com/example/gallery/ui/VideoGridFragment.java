/*
 * Runs the video picker's loading cycle. Each start or store change launches one background
 * worker, which posts a loading message while no folder adapter exists, calls queryMedia and then
 * posts a loaded message. The handler, bound to the main thread, toggles the spinner and calls
 * populateAdapter when no adapter is attached. onStop interrupts and joins the worker, unregisters
 * the observer and drops queued messages, in that order.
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

/**
 * Video counterpart of PhotoGridFragment. It has the same worker lifecycle and layout, but watches
 * the video store and holds a FolderAdapter.
 */
public abstract class VideoGridFragment extends Fragment {
    /**
     * Message codes; the worker sends them and the handler below switches on them.
     */
    private final int msgLoading = 2001;
    private final int msgLoaded = 2002;
    protected ProgressBar progressBar;
    protected ContentObserver videoObserver;
    protected Handler handler;
    protected UiHelper helper;
    protected Thread loadThread;
    protected RecyclerView recyclerView;
    protected TextView emptyView;
    protected FolderAdapter gridAdapter;
    protected RecyclerView selectedRecyclerView;

    private void startLoading() {
        // Any earlier worker is interrupted and waited for first, so two queries never run at
        // once.
        stopLoading();
        VideoLoadTask loadTask = new VideoLoadTask();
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
                // Blocks the caller until the worker exits; a subclass's queryMedia has to check
                // the interrupt flag for this to return quickly.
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
        // No Looper is passed, so messages are handled on the thread that runs onStart, the main
        // thread, where views may be touched.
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
                        // A populated list is not rebuilt by later loads; only a RecyclerView
                        // without an adapter gets populateAdapter.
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

        videoObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                startLoading();
            }
        };

        // The observer uses the same handler, so a video store change restarts loading from the
        // main thread; the false flag excludes descendant URIs.
        getActivity().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, videoObserver);
        startLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Joining first guarantees the worker no longer uses handler when it is set to null below.
        stopLoading();
        getActivity().getContentResolver().unregisterContentObserver(videoObserver);
        videoObserver = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private class VideoLoadTask implements Runnable {

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The spinner replaces the list only while no folder adapter exists, so a reload keeps
            // the current grid visible.
            if (gridAdapter == null) {
                Message message = handler.obtainMessage();
                message.what = msgLoading;
                message.sendToTarget();
            }

            // An interrupt before the query returns without querying or posting the loaded
            // message.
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
