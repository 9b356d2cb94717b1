// Generated code from Butter Knife. Do not modify!
package lf.com.shopmall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import java.lang.IllegalStateException;
import java.lang.Override;
import lf.com.shopmall.R;

public class FourFragment_ViewBinding implements Unbinder {
  private FourFragment target;

  @UiThread
  public FourFragment_ViewBinding(FourFragment target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", EditText.class);
    target.search_go_btn = Utils.findRequiredViewAsType(source, R.id.search_go_btn, "field 'search_go_btn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FourFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.search_go_btn = null;
  }
}
