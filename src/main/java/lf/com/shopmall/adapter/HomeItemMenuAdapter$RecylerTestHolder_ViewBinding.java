package lf.com.shopmall.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lf.com.shopmall.R;

/**
 * Fills the holder's views by id, and clears them again in unbind.
 */
public class HomeItemMenuAdapter$RecylerTestHolder_ViewBinding implements Unbinder {
  private HomeItemMenuAdapter.RecylerTestHolder target;

  @UiThread
  public HomeItemMenuAdapter$RecylerTestHolder_ViewBinding(HomeItemMenuAdapter.RecylerTestHolder target,
      View source) {
    this.target = target;

    // Throws if the layout has no R.id.name view or that view is not a TextView.
    target.textView = Utils.findRequiredViewAsType(source, R.id.name, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeItemMenuAdapter.RecylerTestHolder target = this.target;
    // unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
