/*
 * Binds the views of ManagerClientCompanyAddActivity's layout into its fields and clears them
 * again, as a ButterKnife Unbinder. The two-argument constructor finds each view by id under a
 * source view, casts it to the declared class and assigns it directly to the matching field of the
 * target. The one-argument form passes the window's decor view, so the activity's content view
 * must already be set. unbind() nulls the same twenty fields and throws if it is called a second
 * time. Of those fields, nine are bound as EditText, ten as TextView and one, back, as an
 * ImageButton.
 */
package com.fenbedor.zhike.home.manager;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;


import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbedor.zhike.R;

public class ManagerClientCompanyAddActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled. It is kept only so unbind() can clear its fields and detect a
   * repeated call by finding null here.
   */
  private ManagerClientCompanyAddActivity target;

  /**
   * Searches the decor view of the activity's window, which holds the inflated content only after
   * setContentView has run; an earlier call makes the first required lookup throw.
   */
  public ManagerClientCompanyAddActivity_ViewBinding(ManagerClientCompanyAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The lookups run in declaration order. Each throws an IllegalStateException, naming its quoted
   * field, if the id is absent under source or the view there has a different type. Fields set
   * before a failing lookup keep their values.
   */
  public ManagerClientCompanyAddActivity_ViewBinding(ManagerClientCompanyAddActivity target, View source) {
    this.target = target;

    target.manager_client_company_add_back = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_back, "field 'manager_client_company_add_back'", ImageButton.class);
    target.manager_client_company_add_title = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_title, "field 'manager_client_company_add_title'", TextView.class);
    // The save control is bound as a plain TextView, not a button. This class attaches no click
    // listener to it or to any other view, so all click handling lies with the activity.
    target.manager_client_company_add_save = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_save, "field 'manager_client_company_add_save'", TextView.class);
    // Bound as EditText. So are address, kehuname, wechat, duty, kehuphone, kehuphone_other,
    // kehu_dealprice and beizhu: nine editable inputs in all.
    target.manager_client_company_add_companyname = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_companyname, "field 'manager_client_company_add_companyname'", EditText.class);
    // Bound as TextView rather than EditText, as are provice, city, industry, kehutag, username,
    // teamid and kehu_dealtime, so the activity reaches them only through the TextView API.
    target.manager_client_company_add_kehu_state = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_kehu_state, "field 'manager_client_company_add_kehu_state'", TextView.class);
    target.manager_client_company_add_provice = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_provice, "field 'manager_client_company_add_provice'", TextView.class);
    target.manager_client_company_add_city = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_city, "field 'manager_client_company_add_city'", TextView.class);
    target.manager_client_company_add_address = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_address, "field 'manager_client_company_add_address'", EditText.class);
    target.manager_client_company_add_industry = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_industry, "field 'manager_client_company_add_industry'", TextView.class);
    target.manager_client_company_add_kehutag = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_kehutag, "field 'manager_client_company_add_kehutag'", TextView.class);
    target.manager_client_company_add_kehuname = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_kehuname, "field 'manager_client_company_add_kehuname'", EditText.class);
    target.manager_client_company_add_wechat = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_wechat, "field 'manager_client_company_add_wechat'", EditText.class);
    target.manager_client_company_add_duty = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_duty, "field 'manager_client_company_add_duty'", EditText.class);
    target.manager_client_company_add_kehuphone = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_kehuphone, "field 'manager_client_company_add_kehuphone'", EditText.class);
    target.manager_client_company_add_kehuphone_other = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_kehuphone_other, "field 'manager_client_company_add_kehuphone_other'", EditText.class);
    target.manager_client_company_add_username = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_username, "field 'manager_client_company_add_username'", TextView.class);
    target.manager_client_company_add_teamid = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_teamid, "field 'manager_client_company_add_teamid'", TextView.class);
    target.manager_client_company_add_kehu_dealprice = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_kehu_dealprice, "field 'manager_client_company_add_kehu_dealprice'", EditText.class);
    // kehu_dealtime is a TextView while the neighbouring kehu_dealprice is an EditText; changing
    // either type here must match the view class declared in the layout at that id.
    target.manager_client_company_add_kehu_dealtime = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_kehu_dealtime, "field 'manager_client_company_add_kehu_dealtime'", TextView.class);
    target.manager_client_company_add_beizhu = Utils.findRequiredViewAsType(source, R.id.manager_client_company_add_beizhu, "field 'manager_client_company_add_beizhu'", EditText.class);
  }

  @Override
  public void unbind() {
    // Taken into a local and the field nulled first, so a second unbind() sees null and throws
    // rather than clearing an already cleared activity.
    ManagerClientCompanyAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each assignment drops one reference from the activity to a view. The list has to stay in
    // step with the constructor, or a newly bound view outlives unbind.
    target.manager_client_company_add_back = null;
    target.manager_client_company_add_title = null;
    target.manager_client_company_add_save = null;
    target.manager_client_company_add_companyname = null;
    target.manager_client_company_add_kehu_state = null;
    target.manager_client_company_add_provice = null;
    target.manager_client_company_add_city = null;
    target.manager_client_company_add_address = null;
    target.manager_client_company_add_industry = null;
    target.manager_client_company_add_kehutag = null;
    target.manager_client_company_add_kehuname = null;
    target.manager_client_company_add_wechat = null;
    target.manager_client_company_add_duty = null;
    target.manager_client_company_add_kehuphone = null;
    target.manager_client_company_add_kehuphone_other = null;
    target.manager_client_company_add_username = null;
    target.manager_client_company_add_teamid = null;
    target.manager_client_company_add_kehu_dealprice = null;
    target.manager_client_company_add_kehu_dealtime = null;
    target.manager_client_company_add_beizhu = null;
  }
}
