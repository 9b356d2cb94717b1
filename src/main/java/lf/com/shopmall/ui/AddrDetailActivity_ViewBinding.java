package lf.com.shopmall.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

import lf.com.shopmall.BaseActivity_ViewBinding;
import lf.com.shopmall.R;

/**
 * Binds the views and click handlers of AddrDetailActivity. The clickable views are kept in fields
 * so unbind can remove their listeners.
 */
public class AddrDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddrDetailActivity target;

  private View view2131296664;

  private View view2131296607;

  @UiThread
  public AddrDetailActivity_ViewBinding(AddrDetailActivity target) {
    // With only the activity given, the window's decor view is the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddrDetailActivity_ViewBinding(final AddrDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.user_address, "field 'user_address' and method 'onClick'");
    target.user_address = Utils.castView(view, R.id.user_address, "field 'user_address'", TextView.class);
    view2131296664 = view;
    // DebouncingOnClickListener drops quick repeat clicks, so one tap cannot submit the form
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameView'", EditText.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneView'", EditText.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressView'", EditText.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'onClick'");
    view2131296607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddrDetailActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_address = null;
    target.usernameView = null;
    target.phoneView = null;
    target.addressView = null;
    target.switchButton = null;

    view2131296664.setOnClickListener(null);
    view2131296664 = null;
    view2131296607.setOnClickListener(null);
    view2131296607 = null;

    // The base class is unbound last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
