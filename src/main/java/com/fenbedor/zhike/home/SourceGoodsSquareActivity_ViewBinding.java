/*
 * Binds SourceGoodsSquareActivity's view fields to views in its layout and clears them again,
 * through ButterKnife's Unbinder interface. The constructors find and cast every view at once,
 * rooted at the window's decor view or a given view. unbind may run only once, and afterwards all
 * eleven bound fields are null.
 */
package com.fenbedor.zhike.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.youth.banner.Banner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbedor.zhike.R;

public class SourceGoodsSquareActivity_ViewBinding implements Unbinder {
  /**
   * Target whose fields are filled; null after unbind.
   */
  private SourceGoodsSquareActivity target;

  public SourceGoodsSquareActivity_ViewBinding(SourceGoodsSquareActivity target) {
    // The decor view holds the whole window, so this form only works after the activity has set
    // its content view.
    this(target, target.getWindow().getDecorView());
  }

  public SourceGoodsSquareActivity_ViewBinding(SourceGoodsSquareActivity target, View source) {
    this.target = target;

    // Required lookups throw if an id is missing from the layout or the view is not the listed
    // class.
    target.source_goods_square_back = Utils.findRequiredViewAsType(source, R.id.source_goods_square_back, "field 'source_goods_square_back'", ImageButton.class);
    target.source_goods_square_my = Utils.findRequiredViewAsType(source, R.id.source_goods_square_my, "field 'source_goods_square_my'", TextView.class);
    // Banner from the com.youth.banner library heads the screen.
    target.source_goods_square_banner = Utils.findRequiredViewAsType(source, R.id.source_goods_square_banner, "field 'source_goods_square_banner'", Banner.class);
    // Three counter TextViews are bound next to each other as separate fields.
    target.source_goods_square_num_source = Utils.findRequiredViewAsType(source, R.id.source_goods_square_num_source, "field 'source_goods_square_num_source'", TextView.class);
    target.source_goods_square_num_consult = Utils.findRequiredViewAsType(source, R.id.source_goods_square_num_consult, "field 'source_goods_square_num_consult'", TextView.class);
    target.source_goods_square_num_search = Utils.findRequiredViewAsType(source, R.id.source_goods_square_num_search, "field 'source_goods_square_num_search'", TextView.class);
    // Three TextViews for the address, product and filter search controls.
    target.source_goods_square_search_address = Utils.findRequiredViewAsType(source, R.id.source_goods_square_search_address, "field 'source_goods_square_search_address'", TextView.class);
    target.source_goods_square_search_product = Utils.findRequiredViewAsType(source, R.id.source_goods_square_search_product, "field 'source_goods_square_search_product'", TextView.class);
    target.source_goods_square_search_filtrate = Utils.findRequiredViewAsType(source, R.id.source_goods_square_search_filtrate, "field 'source_goods_square_search_filtrate'", TextView.class);
    // The RecyclerView and its SwipeRefreshLayout are separate fields, so the activity can drive
    // the list and the refresh state independently.
    target.source_goods_square_recyclerview = Utils.findRequiredViewAsType(source, R.id.source_goods_square_recyclerview, "field 'source_goods_square_recyclerview'", RecyclerView.class);
    target.source_goods_square_refresh = Utils.findRequiredViewAsType(source, R.id.source_goods_square_refresh, "field 'source_goods_square_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SourceGoodsSquareActivity target = this.target;
    // A second unbind throws, so the binding must be released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same eleven fields set in the constructor; any new binding must be cleared here
    // too.
    target.source_goods_square_back = null;
    target.source_goods_square_my = null;
    target.source_goods_square_banner = null;
    target.source_goods_square_num_source = null;
    target.source_goods_square_num_consult = null;
    target.source_goods_square_num_search = null;
    target.source_goods_square_search_address = null;
    target.source_goods_square_search_product = null;
    target.source_goods_square_search_filtrate = null;
    target.source_goods_square_recyclerview = null;
    target.source_goods_square_refresh = null;
  }
}
