/*
 * Looks up seventeen views of a GetIndustryProductActivity layout by resource id, stores them in
 * the activity's fields, and clears them again on unbind. The one-argument constructor searches
 * the activity's window decor view, and the two-argument one searches any given root view. Either
 * must run after the layout is inflated under that root. The target reference is the only state;
 * it is set at construction, and unbind clears it, so unbind can succeed once per instance.
 */
package com.fenbedor.zhike.main;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbedor.zhike.R;

/**
 * Implements Unbinder so the owner can drop every bound view reference through one call.
 */
public class GetIndustryProductActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; it also serves as the "already unbound" marker
   * checked in unbind.
   */
  private GetIndustryProductActivity target;

  public GetIndustryProductActivity_ViewBinding(GetIndustryProductActivity target) {
    // The decor view is the root of the window and contains the content set with setContentView,
    // so the lookups below search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup below searches only under source, so the ids must belong to a layout inflated
   * beneath it.
   */
  public GetIndustryProductActivity_ViewBinding(GetIndustryProductActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class, and the quoted text names the field in that error. Only this back control is
    // bound as an ImageButton; every other view is bound as a TextView.
    target.get_industry_product_back = Utils.findRequiredViewAsType(source, R.id.get_industry_product_back, "field 'get_industry_product_back'", ImageButton.class);
    target.get_industry_product_skip = Utils.findRequiredViewAsType(source, R.id.get_industry_product_skip, "field 'get_industry_product_skip'", TextView.class);
    target.get_industry_product_besiness_lingshou_online = Utils.findRequiredViewAsType(source, R.id.get_industry_product_besiness_lingshou_online, "field 'get_industry_product_besiness_lingshou_online'", TextView.class);
    target.get_industry_product_besiness_lingshou_outline = Utils.findRequiredViewAsType(source, R.id.get_industry_product_besiness_lingshou_outline, "field 'get_industry_product_besiness_lingshou_outline'", TextView.class);
    target.get_industry_product_besiness_daili = Utils.findRequiredViewAsType(source, R.id.get_industry_product_besiness_daili, "field 'get_industry_product_besiness_daili'", TextView.class);
    target.get_industry_product_besiness_fenxiao = Utils.findRequiredViewAsType(source, R.id.get_industry_product_besiness_fenxiao, "field 'get_industry_product_besiness_fenxiao'", TextView.class);
    target.get_industry_product_besiness_pifa = Utils.findRequiredViewAsType(source, R.id.get_industry_product_besiness_pifa, "field 'get_industry_product_besiness_pifa'", TextView.class);
    target.get_industry_product_besiness_jingxiao = Utils.findRequiredViewAsType(source, R.id.get_industry_product_besiness_jingxiao, "field 'get_industry_product_besiness_jingxiao'", TextView.class);
    target.get_industry_product_besiness_maoyi = Utils.findRequiredViewAsType(source, R.id.get_industry_product_besiness_maoyi, "field 'get_industry_product_besiness_maoyi'", TextView.class);
    target.get_industry_product_besiness_zhizao = Utils.findRequiredViewAsType(source, R.id.get_industry_product_besiness_zhizao, "field 'get_industry_product_besiness_zhizao'", TextView.class);
    target.get_industry_product_besiness_caigou = Utils.findRequiredViewAsType(source, R.id.get_industry_product_besiness_caigou, "field 'get_industry_product_besiness_caigou'", TextView.class);
    target.get_industry_product_besiness_jiagong = Utils.findRequiredViewAsType(source, R.id.get_industry_product_besiness_jiagong, "field 'get_industry_product_besiness_jiagong'", TextView.class);
    target.get_industry_product_my_industry = Utils.findRequiredViewAsType(source, R.id.get_industry_product_my_industry, "field 'get_industry_product_my_industry'", TextView.class);
    target.get_industry_product_my_product = Utils.findRequiredViewAsType(source, R.id.get_industry_product_my_product, "field 'get_industry_product_my_product'", TextView.class);
    target.get_industry_product_find_industry = Utils.findRequiredViewAsType(source, R.id.get_industry_product_find_industry, "field 'get_industry_product_find_industry'", TextView.class);
    target.get_industry_product_find_product = Utils.findRequiredViewAsType(source, R.id.get_industry_product_find_product, "field 'get_industry_product_find_product'", TextView.class);
    target.get_industry_product_button = Utils.findRequiredViewAsType(source, R.id.get_industry_product_button, "field 'get_industry_product_button'", TextView.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local so the fields can still be reached after this.target is
    // nulled.
    GetIndustryProductActivity target = this.target;
    // A second unbind call finds target null and fails here rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's fields are null, so activity code that reads them
    // after unbind must handle null.
    target.get_industry_product_back = null;
    target.get_industry_product_skip = null;
    target.get_industry_product_besiness_lingshou_online = null;
    target.get_industry_product_besiness_lingshou_outline = null;
    target.get_industry_product_besiness_daili = null;
    target.get_industry_product_besiness_fenxiao = null;
    target.get_industry_product_besiness_pifa = null;
    target.get_industry_product_besiness_jingxiao = null;
    target.get_industry_product_besiness_maoyi = null;
    target.get_industry_product_besiness_zhizao = null;
    target.get_industry_product_besiness_caigou = null;
    target.get_industry_product_besiness_jiagong = null;
    target.get_industry_product_my_industry = null;
    target.get_industry_product_my_product = null;
    target.get_industry_product_find_industry = null;
    target.get_industry_product_find_product = null;
    target.get_industry_product_button = null;
  }
}
