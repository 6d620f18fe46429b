/*
 * Common base for the app's activities. It starts SubActivity with an action and optional extras,
 * and adds fragments to content_main. It keeps the menu's done and delete items so subclasses and
 * fragments can show, hide or change their icons. It checks connectivity to decide whether ads may
 * be shown. onCreate prepares an interstitial ad and logs the messaging token. The done action
 * saves through the BackgroundFragment found under its class-name tag.
 */
package com.TorvaLor.PhotoBlendCollage.base;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.TorvaLor.PhotoBlendCollage.R;
import com.TorvaLor.PhotoBlendCollage.ui.BackgroundFragment;
import com.TorvaLor.PhotoBlendCollage.ui.SubActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

// Base activity implementing some common functionality
public class BaseActivity extends AppCompatActivity {
    /**
     * Null until onCreateOptionsMenu runs, so any setter called before then does nothing; each
     * setter checks for null first.
     */
    protected MenuItem doneItem;
    protected MenuItem deleteItem;
    InterstitialAd interstitialAd;
    public void startSubActivity(String action, Bundle extras) {
        Intent i = new Intent(this, SubActivity.class);
        i.setAction(action);
        if (extras != null) {
            // Extras are copied only when given; a null bundle leaves the intent with just the
            // action.
            i.putExtras(extras);
        }
        startActivity(i);
    }

    public void startSubActivityForResult(String action, Bundle extras, int requestCode) {
        Intent i = new Intent(this, SubActivity.class);
        i.setAction(action);
        if (extras != null) {
            i.putExtras(extras);
        }
        startActivityForResult(i, requestCode);
    }
       // Show a new instance of the named fragment class in content_main, optionally on the back stack
    public void showFragment(String tag, String addToBackStack, Bundle args) {
        // fragment already registered under this tag
    android.support.v4.app.Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(tag);
        // Removing the old instance first leaves one fragment per tag, so a later
        // findFragmentByTag returns the new one.
        if (lastFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(lastFragment).commit();
        }
        // show a new fragment
    android.support.v4.app.Fragment frag = android.support.v4.app.Fragment.instantiate(this, tag, args);

    android.support.v4.app.FragmentTransaction ft;
        if (addToBackStack != null) {
            ft = getSupportFragmentManager().beginTransaction().add(R.id.content_main, frag, tag).addToBackStack(addToBackStack);
        } else {
            ft = getSupportFragmentManager().beginTransaction().add(R.id.content_main, frag, tag);
        }
        // Committing with state loss allowed means the call does not throw after the activity's
        // state has been saved.
        ft.commitAllowingStateLoss();
    }
      // set the done item visibility
    public void setDoneVisible(boolean isVisible) {
        if (doneItem != null) {
            doneItem.setVisible(isVisible);
        }
    }
  // set the delete item visibility
    public void setDeleteVisible(boolean isVisible) {
        if (deleteItem != null) {
            deleteItem.setVisible(isVisible);
        }
    }
     // check network connectivity
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Only mobile and Wi-Fi networks count, and each is checked for null because a device may
        // not have that network type. Any other transport gives false.
        return (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null &&
                cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null &&
                        cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);

    }
    // banners show only while the device is online
    public boolean shouldShowAds() {
        return isNetworkConnected();
    }
       // show interstitial ad
    public void showInterstitial() {
        // Shows the ad only when it exists and its a() check passes; otherwise the call does
        // nothing.
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.show();
        }
    }
      // set download icon to done item
    public void setDownloadIcon() {
        if (doneItem != null) {
            doneItem.setIcon(getResources().getDrawable(R.drawable.selector_ic_download));
        }
    }
// set done icon to done item
    public void setDoneIcon() {
        if (doneItem != null) {
            doneItem.setIcon(getResources().getDrawable(R.drawable.selector_ic_done));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // load an interstitial ad; the listener callback loads a new one
        interstitialAd = new InterstitialAd(this);
        // The ad unit id is read from the add_intra string resource.
        interstitialAd.setAdUnitId(getResources().getString(R.string.add_intra));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
                interstitialAd.loadAd(new AdRequest.Builder().b("112A593F0D580E2082AF9BA9408E1DB2").build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().b("112A593F0D580E2082AF9BA9408E1DB2").build());
        //Get firebase Notification token id for sending notification especial device
        logFirebaseToken();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // After these lookups, setDoneVisible, setDeleteVisible, setDownloadIcon and setDoneIcon
        // start to take effect.
        doneItem = menu.findItem(R.id.action_done);
        deleteItem = menu.findItem(R.id.action_delete);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu item clicks here.
        int id = item.getItemId();

        // handle done event
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_delete:
                // Delete is marked as handled here, with no action at this level.
                return true;

            case R.id.action_done:
                // The cast relies on the fragment under this tag being a BackgroundFragment, which
                // is the case when showFragment was called with
                // BackgroundFragment.class.getName(). Saving runs only if that fragment exists and
                // its canSave() returns true.
                final BackgroundFragment frag = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName());
                if (frag != null && frag.canSave()) {
                    frag.saveAndShowDone();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
       // getting firebase token
    public void logFirebaseToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // A failed token fetch is logged as a warning with its exception, and
                        // nothing else is done.
                        if (!task.isSuccessful()) {
                            Log.w("HELLO!!", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().a();
                        // Log it
                        String msg = getString(R.string.msg_token_fmt, token);
                        // The token is only written to the debug log; it is not stored or sent
                        // anywhere here.
                        Log.d("HELLO!!", msg);

                    }
                });

    }
}
