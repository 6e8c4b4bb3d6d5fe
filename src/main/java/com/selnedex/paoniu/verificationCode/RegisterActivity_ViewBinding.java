/*
 * Binds RegisterActivity's view fields and click handlers from an inflated view tree and undoes
 * them in unbind. The constructor looks up each required view by id, stores it in the target's
 * package-visible fields, and attaches debouncing click listeners that call onViewClicked. The two
 * clickable views are kept in fields so unbind can detach their listeners, and unbind works once:
 * a second call throws because target is already cleared.
 */
package com.selnedex.paoniu.verificationCode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnedex.paoniu.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the get_verification listener.
   */
  private View view2131230811;

  private View view2131231002;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when a view is missing or has the
    // wrong type.
    target.edit_account = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'edit_account'", EditText.class);
    target.edit_verification = Utils.findRequiredViewAsType(source, R.id.edit_verification, "field 'edit_verification'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_verification, "field 'get_verification' and method 'onViewClicked'");
    target.get_verification = Utils.castView(view, R.id.get_verification, "field 'get_verification'", TextView.class);
    view2131230811 = view;
    // The debouncing listener collapses rapid repeat taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tv_register' and method 'onViewClicked'");
    target.tv_register = Utils.castView(view, R.id.tv_register, "field 'tv_register'", TextView.class);
    view2131231002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes this guard reject a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edit_account = null;
    target.edit_verification = null;
    target.get_verification = null;
    target.tv_register = null;
    target.progress = null;

    // Listeners are detached so the views stop holding references back to the activity.
    view2131230811.setOnClickListener(null);
    view2131230811 = null;
    view2131231002.setOnClickListener(null);
    view2131231002 = null;

    this.target = null;
  }
}
