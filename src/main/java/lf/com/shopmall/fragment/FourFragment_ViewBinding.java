package lf.com.shopmall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import lf.com.shopmall.R;

/**
 * Created by ButterKnife.bind. Fills FourFragment's annotated fields and routes search_go_btn and
 * clear_edit clicks to onCLICK.
 */
public class FourFragment_ViewBinding implements Unbinder {
  private FourFragment target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View view2131296564;

  private View view2131296355;

  @UiThread
  public FourFragment_ViewBinding(final FourFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has a different type. The
    // message names the field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.pop_main = Utils.findRequiredViewAsType(source, R.id.pop_main, "field 'pop_main'", LinearLayout.class);
    target.hotRecyclerView = Utils.findRequiredViewAsType(source, R.id.hot_recyclerView, "field 'hotRecyclerView'", RecyclerView.class);
    target.hotImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.hot_image_recyclerView, "field 'hotImageRecyclerView'", RecyclerView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.defaultBtn = Utils.findRequiredViewAsType(source, R.id.default_btn, "field 'defaultBtn'", TextView.class);
    target.volume = Utils.findRequiredViewAsType(source, R.id.volume, "field 'volume'", TextView.class);
    target.nice = Utils.findRequiredViewAsType(source, R.id.nice, "field 'nice'", TextView.class);
    target.big = Utils.findRequiredViewAsType(source, R.id.big, "field 'big'", TextView.class);
    target.data = Utils.findRequiredViewAsType(source, R.id.data, "field 'data'", LinearLayout.class);
    target.data_null = Utils.findRequiredViewAsType(source, R.id.data_null, "field 'data_null'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_go_btn, "field 'search_go_btn' and method 'onCLICK'");
    target.search_go_btn = Utils.castView(view, R.id.search_go_btn, "field 'search_go_btn'", TextView.class);
    view2131296564 = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single onCLICK call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLICK(p0);
      }
    });
    // clear_edit has no field on the fragment; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.clear_edit, "method 'onCLICK'");
    view2131296355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLICK(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FourFragment target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.pop_main = null;
    target.hotRecyclerView = null;
    target.hotImageRecyclerView = null;
    target.recyclerView = null;
    target.defaultBtn = null;
    target.volume = null;
    target.nice = null;
    target.big = null;
    target.data = null;
    target.data_null = null;
    target.contentView = null;
    target.search_go_btn = null;

    // Removing the listeners stops the views from keeping a reference to the fragment.
    view2131296564.setOnClickListener(null);
    view2131296564 = null;
    view2131296355.setOnClickListener(null);
    view2131296355 = null;
  }
}
