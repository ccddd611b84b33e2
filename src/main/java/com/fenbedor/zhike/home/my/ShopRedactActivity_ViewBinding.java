/*
 * Connects each view of ShopRedactActivity's layout to the matching field through ButterKnife's
 * lookup, and unbind sets them all back to null. The constructor fills the fields and unbind
 * reverses that. One binding object can be unbound only once.
 */
package com.fenbedor.zhike.home.my;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbedor.zhike.R;

public class ShopRedactActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; the null check in unbind depends on it.
   */
  private ShopRedactActivity target;

  /**
   * The decor view is the lookup root, so the activity's content view has to be in place before
   * this runs.
   */
  public ShopRedactActivity_ViewBinding(ShopRedactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any id missing under source, or bound to a view of another type, makes the lookup throw
   * IllegalStateException with the field name in its message.
   */
  public ShopRedactActivity_ViewBinding(ShopRedactActivity target, View source) {
    this.target = target;

    target.shop_redact_back = Utils.findRequiredViewAsType(source, R.id.shop_redact_back, "field 'shop_redact_back'", ImageButton.class);
    // Declared as ImageView, so any ImageView subclass placed in the layout also binds.
    target.shop_redact_icon = Utils.findRequiredViewAsType(source, R.id.shop_redact_icon, "field 'shop_redact_icon'", ImageView.class);
    target.shop_redact_shop_icon_link = Utils.findRequiredViewAsType(source, R.id.shop_redact_shop_icon_link, "field 'shop_redact_shop_icon_link'", EditText.class);
    target.shop_redact_user_neckname = Utils.findRequiredViewAsType(source, R.id.shop_redact_user_neckname, "field 'shop_redact_user_neckname'", EditText.class);
    target.shop_redact_company_style = Utils.findRequiredViewAsType(source, R.id.shop_redact_company_style, "field 'shop_redact_company_style'", TextView.class);
    target.shop_redact_companyname = Utils.findRequiredViewAsType(source, R.id.shop_redact_companyname, "field 'shop_redact_companyname'", EditText.class);
    target.shop_redact_team_department = Utils.findRequiredViewAsType(source, R.id.shop_redact_team_department, "field 'shop_redact_team_department'", TextView.class);
    target.shop_redact_shop_name = Utils.findRequiredViewAsType(source, R.id.shop_redact_shop_name, "field 'shop_redact_shop_name'", EditText.class);
    target.shop_redact_province = Utils.findRequiredViewAsType(source, R.id.shop_redact_province, "field 'shop_redact_province'", TextView.class);
    target.shop_redact_city = Utils.findRequiredViewAsType(source, R.id.shop_redact_city, "field 'shop_redact_city'", TextView.class);
    target.shop_redact_address_info = Utils.findRequiredViewAsType(source, R.id.shop_redact_address_info, "field 'shop_redact_address_info'", EditText.class);
    target.shop_redact_location = Utils.findRequiredViewAsType(source, R.id.shop_redact_location, "field 'shop_redact_location'", TextView.class);
    target.shop_redact_shoptag = Utils.findRequiredViewAsType(source, R.id.shop_redact_shoptag, "field 'shop_redact_shoptag'", EditText.class);
    target.shop_redact_shoptag_number = Utils.findRequiredViewAsType(source, R.id.shop_redact_shoptag_number, "field 'shop_redact_shoptag_number'", TextView.class);
    // The lookups here and the null assignments in unbind cover the same fifteen fields and must
    // be changed together.
    target.shop_redact_save_button = Utils.findRequiredViewAsType(source, R.id.shop_redact_save_button, "field 'shop_redact_save_button'", TextView.class);
  }

  @Override
  public void unbind() {
    ShopRedactActivity target = this.target;
    // A second unbind on the same object throws, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shop_redact_back = null;
    target.shop_redact_icon = null;
    target.shop_redact_shop_icon_link = null;
    target.shop_redact_user_neckname = null;
    target.shop_redact_company_style = null;
    target.shop_redact_companyname = null;
    target.shop_redact_team_department = null;
    target.shop_redact_shop_name = null;
    target.shop_redact_province = null;
    target.shop_redact_city = null;
    target.shop_redact_address_info = null;
    target.shop_redact_location = null;
    target.shop_redact_shoptag = null;
    target.shop_redact_shoptag_number = null;
    target.shop_redact_save_button = null;
  }
}
