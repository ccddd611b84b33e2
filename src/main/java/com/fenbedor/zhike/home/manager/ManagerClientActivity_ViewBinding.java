/*
 * Binds fifty-five views of a ManagerClientActivity's layout to the activity's fields by resource
 * ID, and later clears them again. The one-argument constructor uses the activity's decor view as
 * the search root and delegates to the two-argument constructor, which resolves every ID in turn
 * and casts each view to the field's declared type. unbind checks that binding is still live,
 * drops its reference to the activity and then nulls each field it set. Because every lookup is
 * required and all of them run up front, any ID missing from the layout stops construction before
 * the activity can use any field.
 */
package com.fenbedor.zhike.home.manager;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.view.DropDownMenuView;

public class ManagerClientActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value means the bindings were already cleared
   * and marks the object as spent.
   */
  private ManagerClientActivity target;

  /**
   * The decor view covers the activity's entire window hierarchy, so this constructor only works
   * once the content layout is in place; called earlier, the first required lookup throws.
   */
  public ManagerClientActivity_ViewBinding(ManagerClientActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any caller may pass another root view as source, but every one of the fifty-five IDs must then
   * exist beneath it. Each lookup throws if the ID is absent or the view is not of the given
   * class, and the quoted field description appears only in that error message.
   */
  public ManagerClientActivity_ViewBinding(ManagerClientActivity target, View source) {
    this.target = target;

    target.manager_client_back = Utils.findRequiredViewAsType(source, R.id.manager_client_back, "field 'manager_client_back'", ImageButton.class);
    target.manager_client_toolbar_LinearLayout = Utils.findRequiredViewAsType(source, R.id.manager_client_toolbar_LinearLayout, "field 'manager_client_toolbar_LinearLayout'", LinearLayout.class);
    target.manager_client_toolbar_xinjian = Utils.findRequiredViewAsType(source, R.id.manager_client_toolbar_xinjian, "field 'manager_client_toolbar_xinjian'", TextView.class);
    target.manager_client_toolbar_shaixuan = Utils.findRequiredViewAsType(source, R.id.manager_client_toolbar_shaixuan, "field 'manager_client_toolbar_shaixuan'", TextView.class);
    target.manager_client_toolbar_duoxuan = Utils.findRequiredViewAsType(source, R.id.manager_client_toolbar_duoxuan, "field 'manager_client_toolbar_duoxuan'", TextView.class);
    // The check is a class cast, so the layout element must be a DropDownMenuView or a subclass of
    // it; a plain view with this ID fails binding.
    target.manager_client_toolbar_dropDownMenu = Utils.findRequiredViewAsType(source, R.id.manager_client_toolbar_dropDownMenu, "field 'manager_client_toolbar_dropDownMenu'", DropDownMenuView.class);
    // Container views are type-checked just like the text views, so changing this element in the
    // layout to a different layout class breaks binding here.
    target.manager_client_selectbar_RelativeLayout = Utils.findRequiredViewAsType(source, R.id.manager_client_selectbar_RelativeLayout, "field 'manager_client_selectbar_RelativeLayout'", RelativeLayout.class);
    target.manager_client_selectbar_quxiao = Utils.findRequiredViewAsType(source, R.id.manager_client_selectbar_quxiao, "field 'manager_client_selectbar_quxiao'", TextView.class);
    target.manager_client_selectbar_quanxuan = Utils.findRequiredViewAsType(source, R.id.manager_client_selectbar_quanxuan, "field 'manager_client_selectbar_quanxuan'", TextView.class);
    target.manager_client_selectbar_text = Utils.findRequiredViewAsType(source, R.id.manager_client_selectbar_text, "field 'manager_client_selectbar_text'", TextView.class);
    // The class checked is the androidx SwipeRefreshLayout, so the layout must declare that class
    // (or a subclass) for this ID.
    target.manager_client_refresh = Utils.findRequiredViewAsType(source, R.id.manager_client_refresh, "field 'manager_client_refresh'", SwipeRefreshLayout.class);
    target.manager_client_controlbar_linearlayout = Utils.findRequiredViewAsType(source, R.id.manager_client_controlbar_linearlayout, "field 'manager_client_controlbar_linearlayout'", LinearLayout.class);
    target.manager_client_controlbar_delete = Utils.findRequiredViewAsType(source, R.id.manager_client_controlbar_delete, "field 'manager_client_controlbar_delete'", TextView.class);
    target.manager_client_controlbar_giveup = Utils.findRequiredViewAsType(source, R.id.manager_client_controlbar_giveup, "field 'manager_client_controlbar_giveup'", TextView.class);
    target.manager_client_controlbar_move = Utils.findRequiredViewAsType(source, R.id.manager_client_controlbar_move, "field 'manager_client_controlbar_move'", TextView.class);
    target.manager_client_tag_putong = Utils.findRequiredViewAsType(source, R.id.manager_client_tag_putong, "field 'manager_client_tag_putong'", TextView.class);
    target.manager_client_tag_zhongyao = Utils.findRequiredViewAsType(source, R.id.manager_client_tag_zhongyao, "field 'manager_client_tag_zhongyao'", TextView.class);
    target.manager_client_tag_wuxiao = Utils.findRequiredViewAsType(source, R.id.manager_client_tag_wuxiao, "field 'manager_client_tag_wuxiao'", TextView.class);
    target.manager_client_tag_wuyixiang = Utils.findRequiredViewAsType(source, R.id.manager_client_tag_wuyixiang, "field 'manager_client_tag_wuyixiang'", TextView.class);
    target.manager_client_state_weigenjin = Utils.findRequiredViewAsType(source, R.id.manager_client_state_weigenjin, "field 'manager_client_state_weigenjin'", TextView.class);
    target.manager_client_state_genjinzhong = Utils.findRequiredViewAsType(source, R.id.manager_client_state_genjinzhong, "field 'manager_client_state_genjinzhong'", TextView.class);
    target.manager_client_state_chengdan = Utils.findRequiredViewAsType(source, R.id.manager_client_state_chengdan, "field 'manager_client_state_chengdan'", TextView.class);
    target.manager_client_state_weichengdan = Utils.findRequiredViewAsType(source, R.id.manager_client_state_weichengdan, "field 'manager_client_state_weichengdan'", TextView.class);
    target.manager_client_wechat_weitianjia = Utils.findRequiredViewAsType(source, R.id.manager_client_wechat_weitianjia, "field 'manager_client_wechat_weitianjia'", TextView.class);
    target.manager_client_wechat_yishenqing = Utils.findRequiredViewAsType(source, R.id.manager_client_wechat_yishenqing, "field 'manager_client_wechat_yishenqing'", TextView.class);
    target.manager_client_wechat_weizhaodao = Utils.findRequiredViewAsType(source, R.id.manager_client_wechat_weizhaodao, "field 'manager_client_wechat_weizhaodao'", TextView.class);
    target.manager_client_wechat_yitongguo = Utils.findRequiredViewAsType(source, R.id.manager_client_wechat_yitongguo, "field 'manager_client_wechat_yitongguo'", TextView.class);
    // Eight update-time views and the eight create-time views that follow use the same suffixes,
    // today through thisyear. Each is its own required ID, so both sets of eight must exist in the
    // layout.
    target.manager_client_updatetime_today = Utils.findRequiredViewAsType(source, R.id.manager_client_updatetime_today, "field 'manager_client_updatetime_today'", TextView.class);
    target.manager_client_updatetime_yesterday = Utils.findRequiredViewAsType(source, R.id.manager_client_updatetime_yesterday, "field 'manager_client_updatetime_yesterday'", TextView.class);
    target.manager_client_updatetime_thisweek = Utils.findRequiredViewAsType(source, R.id.manager_client_updatetime_thisweek, "field 'manager_client_updatetime_thisweek'", TextView.class);
    target.manager_client_updatetime_lastweek = Utils.findRequiredViewAsType(source, R.id.manager_client_updatetime_lastweek, "field 'manager_client_updatetime_lastweek'", TextView.class);
    target.manager_client_updatetime_thismonth = Utils.findRequiredViewAsType(source, R.id.manager_client_updatetime_thismonth, "field 'manager_client_updatetime_thismonth'", TextView.class);
    target.manager_client_updatetime_lastmonth = Utils.findRequiredViewAsType(source, R.id.manager_client_updatetime_lastmonth, "field 'manager_client_updatetime_lastmonth'", TextView.class);
    target.manager_client_updatetime_thisquarter = Utils.findRequiredViewAsType(source, R.id.manager_client_updatetime_thisquarter, "field 'manager_client_updatetime_thisquarter'", TextView.class);
    target.manager_client_updatetime_thisyear = Utils.findRequiredViewAsType(source, R.id.manager_client_updatetime_thisyear, "field 'manager_client_updatetime_thisyear'", TextView.class);
    target.manager_client_createtime_today = Utils.findRequiredViewAsType(source, R.id.manager_client_createtime_today, "field 'manager_client_createtime_today'", TextView.class);
    target.manager_client_createtime_yesterday = Utils.findRequiredViewAsType(source, R.id.manager_client_createtime_yesterday, "field 'manager_client_createtime_yesterday'", TextView.class);
    target.manager_client_createtime_thisweek = Utils.findRequiredViewAsType(source, R.id.manager_client_createtime_thisweek, "field 'manager_client_createtime_thisweek'", TextView.class);
    target.manager_client_createtime_lastweek = Utils.findRequiredViewAsType(source, R.id.manager_client_createtime_lastweek, "field 'manager_client_createtime_lastweek'", TextView.class);
    target.manager_client_createtime_thismonth = Utils.findRequiredViewAsType(source, R.id.manager_client_createtime_thismonth, "field 'manager_client_createtime_thismonth'", TextView.class);
    target.manager_client_createtime_lastmonth = Utils.findRequiredViewAsType(source, R.id.manager_client_createtime_lastmonth, "field 'manager_client_createtime_lastmonth'", TextView.class);
    target.manager_client_createtime_thisquarter = Utils.findRequiredViewAsType(source, R.id.manager_client_createtime_thisquarter, "field 'manager_client_createtime_thisquarter'", TextView.class);
    target.manager_client_createtime_thisyear = Utils.findRequiredViewAsType(source, R.id.manager_client_createtime_thisyear, "field 'manager_client_createtime_thisyear'", TextView.class);
    // The false and true variants are two separate views with separate IDs, and both are bound
    // here at the same time; neither is optional.
    target.manager_client_toolbar_shaixuan_false = Utils.findRequiredViewAsType(source, R.id.manager_client_toolbar_shaixuan_false, "field 'manager_client_toolbar_shaixuan_false'", TextView.class);
    target.manager_client_toolbar_shaixuan_true = Utils.findRequiredViewAsType(source, R.id.manager_client_toolbar_shaixuan_true, "field 'manager_client_toolbar_shaixuan_true'", TextView.class);
    target.manager_client_search_relativelayout = Utils.findRequiredViewAsType(source, R.id.manager_client_search_relativelayout, "field 'manager_client_search_relativelayout'", RelativeLayout.class);
    // The search bar mixes three view types: an EditText, an ImageView and a TextView. Each
    // field's declared type in the activity must accept the class requested on its line.
    target.manager_client_search_edittext = Utils.findRequiredViewAsType(source, R.id.manager_client_search_edittext, "field 'manager_client_search_edittext'", EditText.class);
    target.manager_client_search_delete = Utils.findRequiredViewAsType(source, R.id.manager_client_search_delete, "field 'manager_client_search_delete'", ImageView.class);
    target.manager_client_search_quxiao = Utils.findRequiredViewAsType(source, R.id.manager_client_search_quxiao, "field 'manager_client_search_quxiao'", TextView.class);
    target.manager_client_title_relativelayout = Utils.findRequiredViewAsType(source, R.id.manager_client_title_relativelayout, "field 'manager_client_title_relativelayout'", RelativeLayout.class);
    // The title bar's four icons are bound as ImageView, so an ImageButton in the layout would
    // also pass, since it extends ImageView.
    target.manager_client_title_search = Utils.findRequiredViewAsType(source, R.id.manager_client_title_search, "field 'manager_client_title_search'", ImageView.class);
    target.manager_client_title_call = Utils.findRequiredViewAsType(source, R.id.manager_client_title_call, "field 'manager_client_title_call'", ImageView.class);
    target.manager_client_title_torepeat = Utils.findRequiredViewAsType(source, R.id.manager_client_title_torepeat, "field 'manager_client_title_torepeat'", ImageView.class);
    target.manager_client_title_inport = Utils.findRequiredViewAsType(source, R.id.manager_client_title_inport, "field 'manager_client_title_inport'", ImageView.class);
    // This is the last lookup. If any earlier lookup throws, the fields assigned before it remain
    // set on the activity, because this constructor undoes nothing on failure.
    target.manager_client_recyclerview = Utils.findRequiredViewAsType(source, R.id.manager_client_recyclerview, "field 'manager_client_recyclerview'", RecyclerView.class);
  }

  /**
   * Meant to be called once, after which this object can no longer be used to unbind.
   */
  @Override
  public void unbind() {
    // The activity is read into a local so the fields can still be cleared after the guard field
    // below is nulled.
    ManagerClientActivity target = this.target;
    // A repeated call sees the null left by the first call and throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means that even if a later line threw, a further call would
    // still be rejected.
    this.target = null;

    // The fifty-five assignments below mirror the fifty-five lookups in the constructor one for
    // one; a field added or removed there needs the same change here, or a view stays referenced
    // after unbinding.
    target.manager_client_back = null;
    target.manager_client_toolbar_LinearLayout = null;
    target.manager_client_toolbar_xinjian = null;
    target.manager_client_toolbar_shaixuan = null;
    target.manager_client_toolbar_duoxuan = null;
    target.manager_client_toolbar_dropDownMenu = null;
    target.manager_client_selectbar_RelativeLayout = null;
    target.manager_client_selectbar_quxiao = null;
    target.manager_client_selectbar_quanxuan = null;
    target.manager_client_selectbar_text = null;
    target.manager_client_refresh = null;
    target.manager_client_controlbar_linearlayout = null;
    target.manager_client_controlbar_delete = null;
    target.manager_client_controlbar_giveup = null;
    target.manager_client_controlbar_move = null;
    target.manager_client_tag_putong = null;
    target.manager_client_tag_zhongyao = null;
    target.manager_client_tag_wuxiao = null;
    target.manager_client_tag_wuyixiang = null;
    target.manager_client_state_weigenjin = null;
    target.manager_client_state_genjinzhong = null;
    target.manager_client_state_chengdan = null;
    target.manager_client_state_weichengdan = null;
    target.manager_client_wechat_weitianjia = null;
    target.manager_client_wechat_yishenqing = null;
    target.manager_client_wechat_weizhaodao = null;
    target.manager_client_wechat_yitongguo = null;
    target.manager_client_updatetime_today = null;
    target.manager_client_updatetime_yesterday = null;
    target.manager_client_updatetime_thisweek = null;
    target.manager_client_updatetime_lastweek = null;
    target.manager_client_updatetime_thismonth = null;
    target.manager_client_updatetime_lastmonth = null;
    target.manager_client_updatetime_thisquarter = null;
    target.manager_client_updatetime_thisyear = null;
    target.manager_client_createtime_today = null;
    target.manager_client_createtime_yesterday = null;
    target.manager_client_createtime_thisweek = null;
    target.manager_client_createtime_lastweek = null;
    target.manager_client_createtime_thismonth = null;
    target.manager_client_createtime_lastmonth = null;
    target.manager_client_createtime_thisquarter = null;
    target.manager_client_createtime_thisyear = null;
    target.manager_client_toolbar_shaixuan_false = null;
    target.manager_client_toolbar_shaixuan_true = null;
    target.manager_client_search_relativelayout = null;
    target.manager_client_search_edittext = null;
    target.manager_client_search_delete = null;
    target.manager_client_search_quxiao = null;
    target.manager_client_title_relativelayout = null;
    target.manager_client_title_search = null;
    target.manager_client_title_call = null;
    target.manager_client_title_torepeat = null;
    target.manager_client_title_inport = null;
    // After this line every bound field on the activity is null, so activity code that touches
    // these views after unbinding gets a NullPointerException rather than a stale view.
    target.manager_client_recyclerview = null;
  }
}
