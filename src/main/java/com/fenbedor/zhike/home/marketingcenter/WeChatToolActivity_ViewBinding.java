/*
 * Binds the eight views of WeChatToolActivity to its @BindView fields by id and nulls them again
 * on unbind. Lookups start at the given source view, by default the decor view, so the layout must
 * already be set. A missing id or a view of another type throws from Utils.findRequiredViewAsType.
 * A second unbind throws IllegalStateException because target is already null.
 */
package com.fenbedor.zhike.home.marketingcenter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbedor.zhike.R;

public class WeChatToolActivity_ViewBinding implements Unbinder {
  private WeChatToolActivity target;

  @UiThread
  public WeChatToolActivity_ViewBinding(WeChatToolActivity target) {
    // The decor view root lets the lookups reach every view of the content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeChatToolActivity_ViewBinding(WeChatToolActivity target, View source) {
    this.target = target;

    // The quoted field name appears only in the error message when this lookup fails.
    target.wechattool_back = Utils.findRequiredViewAsType(source, R.id.wechattool_back, "field 'wechattool_back'", ImageButton.class);
    target.wechattool_contact_inport = Utils.findRequiredViewAsType(source, R.id.wechattool_contact_inport, "field 'wechattool_contact_inport'", LinearLayout.class);
    target.wechattool_addfriend_search = Utils.findRequiredViewAsType(source, R.id.wechattool_addfriend_search, "field 'wechattool_addfriend_search'", LinearLayout.class);
    target.wechattool_addfriend_contact = Utils.findRequiredViewAsType(source, R.id.wechattool_addfriend_contact, "field 'wechattool_addfriend_contact'", LinearLayout.class);
    target.wechattool_moments_approval = Utils.findRequiredViewAsType(source, R.id.wechattool_moments_approval, "field 'wechattool_moments_approval'", LinearLayout.class);
    target.wechattool_moments_comment = Utils.findRequiredViewAsType(source, R.id.wechattool_moments_comment, "field 'wechattool_moments_comment'", LinearLayout.class);
    target.wechattool_crowd_addfriend = Utils.findRequiredViewAsType(source, R.id.wechattool_crowd_addfriend, "field 'wechattool_crowd_addfriend'", LinearLayout.class);
    target.wechattool_crowd_send = Utils.findRequiredViewAsType(source, R.id.wechattool_crowd_send, "field 'wechattool_crowd_send'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeChatToolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before nulling the fields makes any repeat call fail at the check above
    // rather than write to a released activity.
    this.target = null;

    target.wechattool_back = null;
    target.wechattool_contact_inport = null;
    target.wechattool_addfriend_search = null;
    target.wechattool_addfriend_contact = null;
    target.wechattool_moments_approval = null;
    target.wechattool_moments_comment = null;
    target.wechattool_crowd_addfriend = null;
    target.wechattool_crowd_send = null;
  }
}
