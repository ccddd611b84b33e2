/*
 * Looks up twenty-two views by resource ID and stores each one straight into a matching field of a
 * GenJinWriteActivity, then clears those same fields when unbound. The one-argument constructor
 * picks the activity's window decor view as the search root and hands off to the two-argument
 * constructor, which does every lookup. unbind undoes that work exactly once. The activity's
 * fields are written directly from this class, so they must stay reachable from this package, and
 * their names and types must match the assignments below.
 */
package com.fenbedor.zhike.home.manager;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbedor.zhike.R;

public class GenJinWriteActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind; a null value here is how unbind tells that
   * bindings were already cleared.
   */
  private GenJinWriteActivity target;

  /**
   * The decor view is the root of the activity's whole window, so the content layout must already
   * be set (for example after setContentView) or the required lookups below will fail.
   */
  public GenJinWriteActivity_ViewBinding(GenJinWriteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if source has no view with that ID or if the view found is not of the
   * requested class. The quoted field description is only used in that error message, so a layout
   * that drifts from these fields fails here at construction rather than later on first use.
   */
  public GenJinWriteActivity_ViewBinding(GenJinWriteActivity target, View source) {
    this.target = target;

    target.genjin_write_back = Utils.findRequiredViewAsType(source, R.id.genjin_write_back, "field 'genjin_write_back'", ImageButton.class);
    target.genjin_write_title_input = Utils.findRequiredViewAsType(source, R.id.genjin_write_title_input, "field 'genjin_write_title_input'", EditText.class);
    target.genjin_write_neirong_input = Utils.findRequiredViewAsType(source, R.id.genjin_write_neirong_input, "field 'genjin_write_neirong_input'", EditText.class);
    target.genjin_write_neirong_input_number = Utils.findRequiredViewAsType(source, R.id.genjin_write_neirong_input_number, "field 'genjin_write_neirong_input_number'", TextView.class);
    target.genjin_write_tag_putong = Utils.findRequiredViewAsType(source, R.id.genjin_write_tag_putong, "field 'genjin_write_tag_putong'", TextView.class);
    target.genjin_write_tag_zhongyao = Utils.findRequiredViewAsType(source, R.id.genjin_write_tag_zhongyao, "field 'genjin_write_tag_zhongyao'", TextView.class);
    target.genjin_write_tag_wuxiao = Utils.findRequiredViewAsType(source, R.id.genjin_write_tag_wuxiao, "field 'genjin_write_tag_wuxiao'", TextView.class);
    target.genjin_write_tag_wuyixiang = Utils.findRequiredViewAsType(source, R.id.genjin_write_tag_wuyixiang, "field 'genjin_write_tag_wuyixiang'", TextView.class);
    // This is the only LinearLayout in the set, so the layout element with this ID must be a
    // LinearLayout or a subclass; the others only need to be TextViews or EditTexts.
    target.genjin_write_resion_linearlayout = Utils.findRequiredViewAsType(source, R.id.genjin_write_resion_linearlayout, "field 'genjin_write_resion_linearlayout'", LinearLayout.class);
    target.genjin_write_resion_phone_stop = Utils.findRequiredViewAsType(source, R.id.genjin_write_resion_phone_stop, "field 'genjin_write_resion_phone_stop'", TextView.class);
    target.genjin_write_resion_industry_error = Utils.findRequiredViewAsType(source, R.id.genjin_write_resion_industry_error, "field 'genjin_write_resion_industry_error'", TextView.class);
    target.genjin_write_resion_company_stop = Utils.findRequiredViewAsType(source, R.id.genjin_write_resion_company_stop, "field 'genjin_write_resion_company_stop'", TextView.class);
    target.genjin_write_resion_other = Utils.findRequiredViewAsType(source, R.id.genjin_write_resion_other, "field 'genjin_write_resion_other'", TextView.class);
    target.genjin_write_state_weigenjin = Utils.findRequiredViewAsType(source, R.id.genjin_write_state_weigenjin, "field 'genjin_write_state_weigenjin'", TextView.class);
    target.genjin_write_state_genjinzhong = Utils.findRequiredViewAsType(source, R.id.genjin_write_state_genjinzhong, "field 'genjin_write_state_genjinzhong'", TextView.class);
    target.genjin_write_state_chengdan = Utils.findRequiredViewAsType(source, R.id.genjin_write_state_chengdan, "field 'genjin_write_state_chengdan'", TextView.class);
    target.genjin_write_state_weichengdan = Utils.findRequiredViewAsType(source, R.id.genjin_write_state_weichengdan, "field 'genjin_write_state_weichengdan'", TextView.class);
    target.genjin_write_wechat_weitianjia = Utils.findRequiredViewAsType(source, R.id.genjin_write_wechat_weitianjia, "field 'genjin_write_wechat_weitianjia'", TextView.class);
    target.genjin_write_wechat_yishenqing = Utils.findRequiredViewAsType(source, R.id.genjin_write_wechat_yishenqing, "field 'genjin_write_wechat_yishenqing'", TextView.class);
    target.genjin_write_wechat_weizhaodao = Utils.findRequiredViewAsType(source, R.id.genjin_write_wechat_weizhaodao, "field 'genjin_write_wechat_weizhaodao'", TextView.class);
    target.genjin_write_wechat_yitongguo = Utils.findRequiredViewAsType(source, R.id.genjin_write_wechat_yitongguo, "field 'genjin_write_wechat_yitongguo'", TextView.class);
    target.genjin_write_save = Utils.findRequiredViewAsType(source, R.id.genjin_write_save, "field 'genjin_write_save'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first so the fields below can still be reached after
    // this.target has been nulled to guard against a repeat call.
    GenJinWriteActivity target = this.target;
    // A second call finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-two fields set in the constructor are nulled here one for one, so the activity no
    // longer holds its old views after unbinding; a field added to the constructor needs a
    // matching line in this block.
    target.genjin_write_back = null;
    target.genjin_write_title_input = null;
    target.genjin_write_neirong_input = null;
    target.genjin_write_neirong_input_number = null;
    target.genjin_write_tag_putong = null;
    target.genjin_write_tag_zhongyao = null;
    target.genjin_write_tag_wuxiao = null;
    target.genjin_write_tag_wuyixiang = null;
    target.genjin_write_resion_linearlayout = null;
    target.genjin_write_resion_phone_stop = null;
    target.genjin_write_resion_industry_error = null;
    target.genjin_write_resion_company_stop = null;
    target.genjin_write_resion_other = null;
    target.genjin_write_state_weigenjin = null;
    target.genjin_write_state_genjinzhong = null;
    target.genjin_write_state_chengdan = null;
    target.genjin_write_state_weichengdan = null;
    target.genjin_write_wechat_weitianjia = null;
    target.genjin_write_wechat_yishenqing = null;
    target.genjin_write_wechat_weizhaodao = null;
    target.genjin_write_wechat_yitongguo = null;
    target.genjin_write_save = null;
  }
}
