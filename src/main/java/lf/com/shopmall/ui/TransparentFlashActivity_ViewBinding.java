package lf.com.shopmall.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lf.com.shopmall.R;

public class TransparentFlashActivity_ViewBinding implements Unbinder {
  private TransparentFlashActivity target;

  @UiThread
  public TransparentFlashActivity_ViewBinding(TransparentFlashActivity target) {
    // Looks views up from the window's decor view, which covers the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransparentFlashActivity_ViewBinding(TransparentFlashActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransparentFlashActivity target = this.target;
    // Unbinding works only once. A second call throws because `target` has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
