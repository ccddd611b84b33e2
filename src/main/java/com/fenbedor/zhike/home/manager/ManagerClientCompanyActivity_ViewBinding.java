/*
 * Connects the views of ManagerClientCompanyActivity's layout to that activity's fields, and later
 * disconnects them, as a ButterKnife Unbinder. The two-argument constructor looks up each view by
 * resource id under a source view, casts it to the declared class and writes it straight into the
 * matching field of the target. The one-argument constructor passes the window's decor view as
 * that source. unbind() nulls the same eighteen fields and may run only once. The bound views are
 * one ImageButton, one TabLayout, one ViewPager2 and fifteen TextViews.
 */
package com.fenbedor.zhike.home.manager;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.fenbedor.zhike.R;

public class ManagerClientCompanyActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields receive the views. It is held until unbind(), so a repeated unbind
   * can be detected by finding it null.
   */
  private ManagerClientCompanyActivity target;

  /**
   * Uses the whole window as the search root. The views are only there after the activity's
   * content view has been inflated, so calling this before setContentView makes the required
   * lookups below fail.
   */
  public ManagerClientCompanyActivity_ViewBinding(ManagerClientCompanyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. If an id is missing under source, or the found view is not of the
   * given class, ButterKnife throws an IllegalStateException whose message carries the quoted
   * field description. Fields assigned before that lookup keep their values.
   */
  public ManagerClientCompanyActivity_ViewBinding(ManagerClientCompanyActivity target, View source) {
    // Stored before any lookup, so unbind() has its target even though the lookups below write
    // directly into the activity's fields.
    this.target = target;

    target.manager_client_company_back = Utils.findRequiredViewAsType(source, R.id.manager_client_company_back, "field 'manager_client_company_back'", ImageButton.class);
    // The tab strip and the pager are bound as two separate fields; nothing in this class links
    // one to the other or attaches any listener.
    target.manager_client_company_tablayout = Utils.findRequiredViewAsType(source, R.id.manager_client_company_tablayout, "field 'manager_client_company_tablayout'", TabLayout.class);
    target.manager_client_company_viewpager2 = Utils.findRequiredViewAsType(source, R.id.manager_client_company_viewpager2, "field 'manager_client_company_viewpager2'", ViewPager2.class);
    // From here on every field is bound as a plain TextView, so the activity sees each one only
    // through the TextView API, whatever subclass the layout declares at that id.
    target.manager_client_company_icontext = Utils.findRequiredViewAsType(source, R.id.manager_client_company_icontext, "field 'manager_client_company_icontext'", TextView.class);
    target.manager_client_company_companyname = Utils.findRequiredViewAsType(source, R.id.manager_client_company_companyname, "field 'manager_client_company_companyname'", TextView.class);
    target.manager_client_company_genjintag = Utils.findRequiredViewAsType(source, R.id.manager_client_company_genjintag, "field 'manager_client_company_genjintag'", TextView.class);
    target.manager_client_company_genjintime = Utils.findRequiredViewAsType(source, R.id.manager_client_company_genjintime, "field 'manager_client_company_genjintime'", TextView.class);
    target.manager_client_company_address = Utils.findRequiredViewAsType(source, R.id.manager_client_company_address, "field 'manager_client_company_address'", TextView.class);
    target.manager_client_company_kehuname = Utils.findRequiredViewAsType(source, R.id.manager_client_company_kehuname, "field 'manager_client_company_kehuname'", TextView.class);
    target.manager_client_company_kehuphone = Utils.findRequiredViewAsType(source, R.id.manager_client_company_kehuphone, "field 'manager_client_company_kehuphone'", TextView.class);
    target.manager_client_company_addwechat = Utils.findRequiredViewAsType(source, R.id.manager_client_company_addwechat, "field 'manager_client_company_addwechat'", TextView.class);
    target.manager_client_company_baizhu = Utils.findRequiredViewAsType(source, R.id.manager_client_company_baizhu, "field 'manager_client_company_baizhu'", TextView.class);
    target.manager_client_company_sendsms = Utils.findRequiredViewAsType(source, R.id.manager_client_company_sendsms, "field 'manager_client_company_sendsms'", TextView.class);
    target.manager_client_company_xiegenjin = Utils.findRequiredViewAsType(source, R.id.manager_client_company_xiegenjin, "field 'manager_client_company_xiegenjin'", TextView.class);
    target.manager_client_company_editcompany = Utils.findRequiredViewAsType(source, R.id.manager_client_company_editcompany, "field 'manager_client_company_editcompany'", TextView.class);
    target.manager_client_company_changed = Utils.findRequiredViewAsType(source, R.id.manager_client_company_changed, "field 'manager_client_company_changed'", TextView.class);
    target.manager_client_company_giveup = Utils.findRequiredViewAsType(source, R.id.manager_client_company_giveup, "field 'manager_client_company_giveup'", TextView.class);
    target.manager_client_company_delete = Utils.findRequiredViewAsType(source, R.id.manager_client_company_delete, "field 'manager_client_company_delete'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local and the field nulled before the views are cleared, so a second call finds
    // null and throws instead of running again.
    ManagerClientCompanyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views. Any field added to the
    // constructor has to be added here too, or the activity keeps that view after unbind.
    target.manager_client_company_back = null;
    target.manager_client_company_tablayout = null;
    target.manager_client_company_viewpager2 = null;
    target.manager_client_company_icontext = null;
    target.manager_client_company_companyname = null;
    target.manager_client_company_genjintag = null;
    target.manager_client_company_genjintime = null;
    target.manager_client_company_address = null;
    target.manager_client_company_kehuname = null;
    target.manager_client_company_kehuphone = null;
    target.manager_client_company_addwechat = null;
    target.manager_client_company_baizhu = null;
    target.manager_client_company_sendsms = null;
    target.manager_client_company_xiegenjin = null;
    target.manager_client_company_editcompany = null;
    target.manager_client_company_changed = null;
    target.manager_client_company_giveup = null;
    target.manager_client_company_delete = null;
  }
}
