/*
 * Binds the views of ShopAddActivity's layout to its fields with ButterKnife and clears them again
 * on unbind. Each lookup finds a view by id under a root view and casts it to the field's type.
 * unbind drops every reference, so the activity's fields no longer hold the views.
 */
package com.fenbedor.zhike.home.my;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import com.fenbedor.zhike.view.XCRoundRectAPPImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbedor.zhike.R;

public class ShopAddActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, which sets it to null; a second unbind then sees null and
   * throws.
   */
  private ShopAddActivity target;

  /**
   * Uses the window's decor view as the root, so it searches the whole window and must run after
   * the layout has been set.
   */
  public ShopAddActivity_ViewBinding(ShopAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
   * under source or the view has another type. Binding therefore fails at once instead of leaving
   * a null field.
   */
  public ShopAddActivity_ViewBinding(ShopAddActivity target, View source) {
    this.target = target;

    target.shop_add_back = Utils.findRequiredViewAsType(source, R.id.shop_add_back, "field 'shop_add_back'", ImageButton.class);
    // The view with this id must be an XCRoundRectAPPImageView in the layout, or binding throws.
    target.shop_add_logo = Utils.findRequiredViewAsType(source, R.id.shop_add_logo, "field 'shop_add_logo'", XCRoundRectAPPImageView.class);
    target.shop_add_imageurl = Utils.findRequiredViewAsType(source, R.id.shop_add_imageurl, "field 'shop_add_imageurl'", EditText.class);
    target.shop_add_imageview_wh = Utils.findRequiredViewAsType(source, R.id.shop_add_imageview_wh, "field 'shop_add_imageview_wh'", TextView.class);
    target.shop_add_imageview_guifan = Utils.findRequiredViewAsType(source, R.id.shop_add_imageview_guifan, "field 'shop_add_imageview_guifan'", TextView.class);
    target.shop_add_sourcetitle = Utils.findRequiredViewAsType(source, R.id.shop_add_sourcetitle, "field 'shop_add_sourcetitle'", EditText.class);
    target.shop_add_sourcetag = Utils.findRequiredViewAsType(source, R.id.shop_add_sourcetag, "field 'shop_add_sourcetag'", TextView.class);
    target.shop_add_sourceneirong = Utils.findRequiredViewAsType(source, R.id.shop_add_sourceneirong, "field 'shop_add_sourceneirong'", TextView.class);
    target.shop_add_sourcephone = Utils.findRequiredViewAsType(source, R.id.shop_add_sourcephone, "field 'shop_add_sourcephone'", EditText.class);
    target.shop_add_sourceprice_now = Utils.findRequiredViewAsType(source, R.id.shop_add_sourceprice_now, "field 'shop_add_sourceprice_now'", EditText.class);
    target.shop_add_sourceprice_old = Utils.findRequiredViewAsType(source, R.id.shop_add_sourceprice_old, "field 'shop_add_sourceprice_old'", EditText.class);
    target.shop_add_sourceprovince = Utils.findRequiredViewAsType(source, R.id.shop_add_sourceprovince, "field 'shop_add_sourceprovince'", TextView.class);
    target.shop_add_sourcecity = Utils.findRequiredViewAsType(source, R.id.shop_add_sourcecity, "field 'shop_add_sourcecity'", TextView.class);
    target.shop_add_sourcelink_taobao = Utils.findRequiredViewAsType(source, R.id.shop_add_sourcelink_taobao, "field 'shop_add_sourcelink_taobao'", EditText.class);
    target.shop_add_sourcelink_1688 = Utils.findRequiredViewAsType(source, R.id.shop_add_sourcelink_1688, "field 'shop_add_sourcelink_1688'", EditText.class);
    target.shop_add_sourcelink_jd = Utils.findRequiredViewAsType(source, R.id.shop_add_sourcelink_jd, "field 'shop_add_sourcelink_jd'", EditText.class);
    target.shop_add_sourcelink_pinduoduo = Utils.findRequiredViewAsType(source, R.id.shop_add_sourcelink_pinduoduo, "field 'shop_add_sourcelink_pinduoduo'", EditText.class);
    target.shop_add_sourcelink_tianmao = Utils.findRequiredViewAsType(source, R.id.shop_add_sourcelink_tianmao, "field 'shop_add_sourcelink_tianmao'", EditText.class);
    // Last bound field; adding a view means adding both its lookup here and its null assignment in
    // unbind.
    target.shop_add_sourcesave = Utils.findRequiredViewAsType(source, R.id.shop_add_sourcesave, "field 'shop_add_sourcesave'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied and the field cleared before the views are dropped, so a later call
    // finds null and stops.
    ShopAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity must not touch these fields, because each one is null.
    target.shop_add_back = null;
    target.shop_add_logo = null;
    target.shop_add_imageurl = null;
    target.shop_add_imageview_wh = null;
    target.shop_add_imageview_guifan = null;
    target.shop_add_sourcetitle = null;
    target.shop_add_sourcetag = null;
    target.shop_add_sourceneirong = null;
    target.shop_add_sourcephone = null;
    target.shop_add_sourceprice_now = null;
    target.shop_add_sourceprice_old = null;
    target.shop_add_sourceprovince = null;
    target.shop_add_sourcecity = null;
    target.shop_add_sourcelink_taobao = null;
    target.shop_add_sourcelink_1688 = null;
    target.shop_add_sourcelink_jd = null;
    target.shop_add_sourcelink_pinduoduo = null;
    target.shop_add_sourcelink_tianmao = null;
    target.shop_add_sourcesave = null;
  }
}
