/*
 * Binds SourceGoodsShowActivity's view fields to views in its layout and clears them again,
 * through ButterKnife's Unbinder interface. Either constructor fills every field at once. The
 * one-argument form searches the window's decor view, and the two-argument form searches a given
 * root. A view that is missing or of another type makes construction throw. unbind can run only
 * once and leaves every bound field null.
 */
package com.fenbedor.zhike.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenbedor.zhike.home.sendtion.xrichtext.RichTextView;
import com.fenbedor.zhike.view.XCRoundImageView;
import com.fenbedor.zhike.view.XCRoundRectAPPImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbedor.zhike.R;

public class SourceGoodsShowActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private SourceGoodsShowActivity target;

  public SourceGoodsShowActivity_ViewBinding(SourceGoodsShowActivity target) {
    // Searches the whole window, so the activity must have set its content view before the binding
    // is created.
    this(target, target.getWindow().getDecorView());
  }

  public SourceGoodsShowActivity_ViewBinding(SourceGoodsShowActivity target, View source) {
    this.target = target;

    // Each line finds a required view by id and casts it to the listed class; the quoted field
    // name appears in the error if the id is missing or the type does not match.
    target.source_goods_show_back = Utils.findRequiredViewAsType(source, R.id.source_goods_show_back, "field 'source_goods_show_back'", ImageButton.class);
    // Logo is cast to the project's XCRoundRectAPPImageView, so the layout must use that class for
    // this id.
    target.source_goods_show_sourcelogo = Utils.findRequiredViewAsType(source, R.id.source_goods_show_sourcelogo, "field 'source_goods_show_sourcelogo'", XCRoundRectAPPImageView.class);
    target.source_goods_show_price = Utils.findRequiredViewAsType(source, R.id.source_goods_show_price, "field 'source_goods_show_price'", TextView.class);
    target.source_goods_show_oldprice = Utils.findRequiredViewAsType(source, R.id.source_goods_show_oldprice, "field 'source_goods_show_oldprice'", TextView.class);
    target.source_goods_show_tag = Utils.findRequiredViewAsType(source, R.id.source_goods_show_tag, "field 'source_goods_show_tag'", TextView.class);
    target.source_goods_show_title = Utils.findRequiredViewAsType(source, R.id.source_goods_show_title, "field 'source_goods_show_title'", TextView.class);
    // The shop logo is cast to XCRoundImageView, another project view class; changing it in the
    // layout breaks this cast.
    target.source_goods_show_shoplogo = Utils.findRequiredViewAsType(source, R.id.source_goods_show_shoplogo, "field 'source_goods_show_shoplogo'", XCRoundImageView.class);
    target.source_goods_show_shopname = Utils.findRequiredViewAsType(source, R.id.source_goods_show_shopname, "field 'source_goods_show_shopname'", TextView.class);
    // Five ImageView fields bound in a row, one per external store link, each needing its own id
    // in the layout.
    target.source_goods_show_1688 = Utils.findRequiredViewAsType(source, R.id.source_goods_show_1688, "field 'source_goods_show_1688'", ImageView.class);
    target.source_goods_show_taobao = Utils.findRequiredViewAsType(source, R.id.source_goods_show_taobao, "field 'source_goods_show_taobao'", ImageView.class);
    target.source_goods_show_jd = Utils.findRequiredViewAsType(source, R.id.source_goods_show_jd, "field 'source_goods_show_jd'", ImageView.class);
    target.source_goods_show_pinduoduo = Utils.findRequiredViewAsType(source, R.id.source_goods_show_pinduoduo, "field 'source_goods_show_pinduoduo'", ImageView.class);
    target.source_goods_show_tianmao = Utils.findRequiredViewAsType(source, R.id.source_goods_show_tianmao, "field 'source_goods_show_tianmao'", ImageView.class);
    target.source_goods_show_phone = Utils.findRequiredViewAsType(source, R.id.source_goods_show_phone, "field 'source_goods_show_phone'", TextView.class);
    target.source_goods_show_province = Utils.findRequiredViewAsType(source, R.id.source_goods_show_province, "field 'source_goods_show_province'", TextView.class);
    target.source_goods_show_city = Utils.findRequiredViewAsType(source, R.id.source_goods_show_city, "field 'source_goods_show_city'", TextView.class);
    // The content body is a RichTextView from the project's xrichtext package, not a plain
    // TextView.
    target.source_goods_show_neirong = Utils.findRequiredViewAsType(source, R.id.source_goods_show_neirong, "field 'source_goods_show_neirong'", RichTextView.class);
    target.source_goods_show_calltishi = Utils.findRequiredViewAsType(source, R.id.source_goods_show_calltishi, "field 'source_goods_show_calltishi'", TextView.class);
  }

  @Override
  public void unbind() {
    SourceGoodsShowActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the check above sees null on any later call.
    this.target = null;

    // Every field set by the constructor is nulled here, so the activity holds no view references
    // after unbind; a newly bound field must be added to both lists.
    target.source_goods_show_back = null;
    target.source_goods_show_sourcelogo = null;
    target.source_goods_show_price = null;
    target.source_goods_show_oldprice = null;
    target.source_goods_show_tag = null;
    target.source_goods_show_title = null;
    target.source_goods_show_shoplogo = null;
    target.source_goods_show_shopname = null;
    target.source_goods_show_1688 = null;
    target.source_goods_show_taobao = null;
    target.source_goods_show_jd = null;
    target.source_goods_show_pinduoduo = null;
    target.source_goods_show_tianmao = null;
    target.source_goods_show_phone = null;
    target.source_goods_show_province = null;
    target.source_goods_show_city = null;
    target.source_goods_show_neirong = null;
    target.source_goods_show_calltishi = null;
  }
}
