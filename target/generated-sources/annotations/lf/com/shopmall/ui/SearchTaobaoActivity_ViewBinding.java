// Generated code from Butter Knife. Do not modify!
package lf.com.shopmall.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import java.lang.IllegalStateException;
import java.lang.Override;
import lf.com.shopmall.R;

public class SearchTaobaoActivity_ViewBinding implements Unbinder {
  private SearchTaobaoActivity target;

  @UiThread
  public SearchTaobaoActivity_ViewBinding(SearchTaobaoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchTaobaoActivity_ViewBinding(SearchTaobaoActivity target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTaobaoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.scrollView = null;
  }
}
