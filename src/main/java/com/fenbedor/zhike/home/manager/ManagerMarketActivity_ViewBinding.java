/*
 * Binds the views of ManagerMarketActivity's layout into its fields and clears them, as a
 * ButterKnife Unbinder. The two-argument constructor finds each view by id under a source view,
 * casts it to the declared type and assigns it directly to the activity's field. The one-argument
 * form uses the window's decor view, so the activity's content view must be set first. By name,
 * the bound views fall into team_*, jianbao_* and trend_* groups. The jianbao group has six count
 * TextViews, each with its own LinearLayout container, and the trend group holds a MyLineChart.
 * unbind() nulls the same 27 fields and refuses a second call.
 */
package com.fenbedor.zhike.home.manager;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.manager.linechart.MyLineChart;

public class ManagerMarketActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. Holding it lets unbind() clear them, and its null value
   * after the first unbind is what makes a second call throw.
   */
  private ManagerMarketActivity target;

  /**
   * Delegates with the decor view as search root. That view contains the layout only after
   * setContentView, so binding earlier fails on the first required lookup.
   */
  public ManagerMarketActivity_ViewBinding(ManagerMarketActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. A missing id, or a view whose class is not the declared one, raises
   * an IllegalStateException quoting the field. Fields bound before that point stay assigned.
   */
  public ManagerMarketActivity_ViewBinding(ManagerMarketActivity target, View source) {
    this.target = target;
    target.manager_market_back = Utils.findRequiredViewAsType(source, R.id.manager_market_back, "field 'manager_market_back'", ImageButton.class);
    target.manager_market_team_companyname = Utils.findRequiredViewAsType(source, R.id.manager_market_team_companyname, "field 'manager_market_team_companyname'", TextView.class);
    target.manager_market_team_teamid = Utils.findRequiredViewAsType(source, R.id.manager_market_team_teamid, "field 'manager_market_team_teamid'", TextView.class);
    // teamid_visible is bound as an ImageView, not a button. This class sets no listeners on it or
    // on any other view; click behaviour belongs to the activity.
    target.manager_market_teamid_visible = Utils.findRequiredViewAsType(source, R.id.manager_market_teamid_visible, "field 'manager_market_teamid_visible'", ImageView.class);
    target.manager_market_team_yaoqing = Utils.findRequiredViewAsType(source, R.id.manager_market_team_yaoqing, "field 'manager_market_team_yaoqing'", TextView.class);
    target.manager_market_team_share = Utils.findRequiredViewAsType(source, R.id.manager_market_team_share, "field 'manager_market_team_share'", TextView.class);
    target.manager_market_chengyuan = Utils.findRequiredViewAsType(source, R.id.manager_market_chengyuan, "field 'manager_market_chengyuan'", TextView.class);
    target.manager_market_jianbao_user_name = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_user_name, "field 'manager_market_jianbao_user_name'", TextView.class);
    target.manager_market_jianbao_kehu_update = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_kehu_update, "field 'manager_market_jianbao_kehu_update'", TextView.class);
    // Each jianbao_num_* count (genjin, chengdan_true, chengdan_false, chengdan_jine, importance,
    // phone) is a TextView immediately followed by its *_linearlayout container. The two are
    // separate fields, so code touching a count and its container must use both names.
    target.manager_market_jianbao_num_genjin = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_num_genjin, "field 'manager_market_jianbao_num_genjin'", TextView.class);
    target.manager_market_jianbao_num_genjin_linearlayout = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_num_genjin_linearlayout, "field 'manager_market_jianbao_num_genjin_linearlayout'", LinearLayout.class);
    target.manager_market_jianbao_num_chengdan_true = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_num_chengdan_true, "field 'manager_market_jianbao_num_chengdan_true'", TextView.class);
    target.manager_market_jianbao_num_chengdan_true_linearlayout = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_num_chengdan_true_linearlayout, "field 'manager_market_jianbao_num_chengdan_true_linearlayout'", LinearLayout.class);
    target.manager_market_jianbao_num_chengdan_false = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_num_chengdan_false, "field 'manager_market_jianbao_num_chengdan_false'", TextView.class);
    target.manager_market_jianbao_num_chengdan_false_linearlayout = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_num_chengdan_false_linearlayout, "field 'manager_market_jianbao_num_chengdan_false_linearlayout'", LinearLayout.class);
    target.manager_market_jianbao_num_chengdan_jine = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_num_chengdan_jine, "field 'manager_market_jianbao_num_chengdan_jine'", TextView.class);
    target.manager_market_jianbao_num_chengdan_jine_linearlayout = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_num_chengdan_jine_linearlayout, "field 'manager_market_jianbao_num_chengdan_jine_linearlayout'", LinearLayout.class);
    target.manager_market_jianbao_num_importance = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_num_importance, "field 'manager_market_jianbao_num_importance'", TextView.class);
    target.manager_market_jianbao_num_importance_linearlayout = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_num_importance_linearlayout, "field 'manager_market_jianbao_num_importance_linearlayout'", LinearLayout.class);
    target.manager_market_jianbao_num_phone = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_num_phone, "field 'manager_market_jianbao_num_phone'", TextView.class);
    target.manager_market_jianbao_num_phone_linearlayout = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_num_phone_linearlayout, "field 'manager_market_jianbao_num_phone_linearlayout'", LinearLayout.class);
    // The trend group starts here with three TextViews, kehu_state, user_name and kehu_update,
    // matching the jianbao group's user_name and kehu_update pair by name.
    target.manager_market_trend_kehu_state = Utils.findRequiredViewAsType(source, R.id.manager_market_trend_kehu_state, "field 'manager_market_trend_kehu_state'", TextView.class);
    target.manager_market_trend_user_name = Utils.findRequiredViewAsType(source, R.id.manager_market_trend_user_name, "field 'manager_market_trend_user_name'", TextView.class);
    target.manager_market_trend_kehu_update = Utils.findRequiredViewAsType(source, R.id.manager_market_trend_kehu_update, "field 'manager_market_trend_kehu_update'", TextView.class);
    // MyLineChart is the app's own view from the linechart package. The cast here requires the
    // layout to declare that class, or a subclass of it, at this id.
    target.manager_market_trend_mylinechart = Utils.findRequiredViewAsType(source, R.id.manager_market_trend_mylinechart, "field 'manager_market_trend_mylinechart'", MyLineChart.class);
    // The trend and jianbao containers are bound after their child views. Order does not affect
    // the result, because each lookup searches source independently.
    target.manager_market_trend_linearlayout = Utils.findRequiredViewAsType(source, R.id.manager_market_trend_linearlayout, "field 'manager_market_trend_linearlayout'", LinearLayout.class);
    target.manager_market_jianbao_linearlayout = Utils.findRequiredViewAsType(source, R.id.manager_market_jianbao_linearlayout, "field 'manager_market_jianbao_linearlayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Read into a local and the field nulled before clearing, so a repeated call finds null and
    // throws IllegalStateException.
    ManagerMarketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each line releases one view reference held by the activity. New fields added to the
    // constructor must also be nulled here, or those views remain referenced after unbind.
    target.manager_market_back = null;
    target.manager_market_team_companyname = null;
    target.manager_market_team_teamid = null;
    target.manager_market_teamid_visible = null;
    target.manager_market_team_yaoqing = null;
    target.manager_market_team_share = null;
    target.manager_market_chengyuan = null;
    target.manager_market_jianbao_user_name = null;
    target.manager_market_jianbao_kehu_update = null;
    target.manager_market_jianbao_num_genjin = null;
    target.manager_market_jianbao_num_genjin_linearlayout = null;
    target.manager_market_jianbao_num_chengdan_true = null;
    target.manager_market_jianbao_num_chengdan_true_linearlayout = null;
    target.manager_market_jianbao_num_chengdan_false = null;
    target.manager_market_jianbao_num_chengdan_false_linearlayout = null;
    target.manager_market_jianbao_num_chengdan_jine = null;
    target.manager_market_jianbao_num_chengdan_jine_linearlayout = null;
    target.manager_market_jianbao_num_importance = null;
    target.manager_market_jianbao_num_importance_linearlayout = null;
    target.manager_market_jianbao_num_phone = null;
    target.manager_market_jianbao_num_phone_linearlayout = null;
    target.manager_market_trend_kehu_state = null;
    target.manager_market_trend_user_name = null;
    target.manager_market_trend_kehu_update = null;
    target.manager_market_trend_mylinechart = null;
    target.manager_market_trend_linearlayout = null;
    target.manager_market_jianbao_linearlayout = null;
  }
}
