/*
 * Butter Knife style binding that finds the holder's image, container and overlay views by id and
 * assigns them to the holder's fields. Clicks on the container go to the holder's onClick through
 * a debouncing listener. unbind clears those fields and the listener, and a second call throws
 * because target is already null.
 */
package com.TorvaLor.PhotoBlendCollage.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TorvaLor.PhotoBlendCollage.R;

public class RecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecyclerViewAdapter.ViewHolder target;

  private View viewCont;

  public RecyclerViewAdapter$ViewHolder_ViewBinding(final RecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.txt = Utils.findRequiredViewAsType(source, R.id.txt, "field 'txt'", ImageView.class);
    viewCont = target.cont = Utils.findRequiredView(source, R.id.cont, "field 'cont' and method 'onClick'");
    // The debouncing wrapper filters out rapid repeated clicks before they reach target.onClick.
    viewCont.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.txt = null;
    target.cont = null;
    target.view1 = null;
    target = null;
    viewCont.setOnClickListener(null);
    viewCont = null;
  }

}
