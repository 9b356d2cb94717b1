package lf.com.shopmall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lf.com.shopmall.R;

/**
 * Binds the fragment's fields and the find button click; findRequiredView throws if a view id is
 * missing from the layout.
 */
public class TaoFindQuanFragment_ViewBinding implements Unbinder {
  private TaoFindQuanFragment target;

  private View viewBtnFind;

  @UiThread
  public TaoFindQuanFragment_ViewBinding(final TaoFindQuanFragment target, View source) {
    this.target = target;

    target.oPointRecyclerview = Utils.findRequiredViewAsType(source, R.id.option_point_recyclerview, "field 'oPointRecyclerview'", RecyclerView.class);
    target.superRecyclerview = Utils.findRequiredViewAsType(source, R.id.super_recyclerview, "field 'superRecyclerview'", RecyclerView.class);
    target.oPointOne = Utils.findRequiredViewAsType(source, R.id.option_point_one, "field 'oPointOne'", ImageView.class);
    target.oPointTwo = Utils.findRequiredViewAsType(source, R.id.option_point_two, "field 'oPointTwo'", ImageView.class);
    target.oPointThree = Utils.findRequiredViewAsType(source, R.id.option_point_three, "field 'oPointThree'", ImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.contont, "field 'content'", TextView.class);
    viewBtnFind = Utils.findRequiredView(source, R.id.btn_find, "method 'onClick'");
    // Debounced listener drops rapid repeat clicks before forwarding to onClick.
    viewBtnFind.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaoFindQuanFragment target = this.target;
    // A second unbind() throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oPointRecyclerview = null;
    target.superRecyclerview = null;
    target.oPointOne = null;
    target.oPointTwo = null;
    target.oPointThree = null;
    target.content = null;

    // Detaches the listener so the button no longer refers back to the fragment.
    viewBtnFind.setOnClickListener(null);
    viewBtnFind = null;
  }
}
