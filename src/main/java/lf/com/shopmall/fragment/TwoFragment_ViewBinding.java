package lf.com.shopmall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import lf.com.shopmall.R;

public class TwoFragment_ViewBinding implements Unbinder {
  private TwoFragment target;

  @UiThread
  public TwoFragment_ViewBinding(TwoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted field name is used in that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.pop_main = Utils.findRequiredViewAsType(source, R.id.pop_main, "field 'pop_main'", LinearLayout.class);
    target.hotRecyclerView = Utils.findRequiredViewAsType(source, R.id.hot_recyclerView, "field 'hotRecyclerView'", RecyclerView.class);
    target.hotImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.hot_image_recyclerView, "field 'hotImageRecyclerView'", RecyclerView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.zonghe = Utils.findRequiredViewAsType(source, R.id.zonghe, "field 'zonghe'", TextView.class);
    target.volume = Utils.findRequiredViewAsType(source, R.id.volume, "field 'volume'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.avatarPrice = Utils.findRequiredViewAsType(source, R.id.avatar_price, "field 'avatarPrice'", ImageView.class);
    target.priceLinear = Utils.findRequiredViewAsType(source, R.id.price_linear, "field 'priceLinear'", LinearLayout.class);
    target.data = Utils.findRequiredViewAsType(source, R.id.data, "field 'data'", LinearLayout.class);
    target.data_null = Utils.findRequiredViewAsType(source, R.id.data_null, "field 'data_null'", ImageView.class);
  }

  /**
   * Nulls every bound field so the fragment holds no views after unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
    TwoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind call hits the check above and throws
    // IllegalStateException.
    this.target = null;

    target.refreshLayout = null;
    target.pop_main = null;
    target.hotRecyclerView = null;
    target.hotImageRecyclerView = null;
    target.recyclerView = null;
    target.zonghe = null;
    target.volume = null;
    target.price = null;
    target.avatarPrice = null;
    target.priceLinear = null;
    target.data = null;
    target.data_null = null;
  }
}
