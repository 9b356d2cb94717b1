// Generated code from Butter Knife. Do not modify!
package lf.com.shopmall.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import java.lang.IllegalStateException;
import java.lang.Override;
import lf.com.shopmall.R;

public class CydbDetailActivity_ViewBinding implements Unbinder {
  private CydbDetailActivity target;

  @UiThread
  public CydbDetailActivity_ViewBinding(CydbDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CydbDetailActivity_ViewBinding(CydbDetailActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CydbDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.time = null;
  }
}
