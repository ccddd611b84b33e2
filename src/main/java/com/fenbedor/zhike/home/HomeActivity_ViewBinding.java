/*
 * Binds HomeActivity's view fields to the views in its layout and clears them again, through
 * ButterKnife's Unbinder interface. The one-argument constructor uses the activity window's decor
 * view as the root. The two-argument constructor looks up each id under the given root and assigns
 * it to the matching field on the target. A view that is missing or of the wrong type makes it
 * throw. unbind may run only once, and afterwards every bound field on the target is null.
 */
package com.fenbedor.zhike.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbedor.zhike.R;
import com.youth.banner.Banner;
import pl.droidsonroids.gif.GifImageView;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which also marks the binding as
   * cleared.
   */
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's content view
    // lies under it; this only works after setContentView, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the view by id and casts it to the given class; the quoted
    // field text appears in its error, so removing an id from the layout or changing a view's type
    // makes this constructor throw instead of leaving a null field.
    target.home_background_image = Utils.findRequiredViewAsType(source, R.id.home_background_image, "field 'home_background_image'", ImageView.class);
    // Pull-to-refresh container, typed as the AndroidX SwipeRefreshLayout.
    target.home_refresh = Utils.findRequiredViewAsType(source, R.id.home_refresh, "field 'home_refresh'", SwipeRefreshLayout.class);
    target.home_title = Utils.findRequiredViewAsType(source, R.id.home_title, "field 'home_title'", TextView.class);
    // Banner view from the com.youth.banner library; the layout must declare this same class or
    // the cast fails.
    target.home_banner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'home_banner'", Banner.class);
    // A run of LinearLayout containers, one per home entry, from home_company to home_user;
    // home_notification below is a RelativeLayout instead, so its declared field type must differ.
    target.home_company = Utils.findRequiredViewAsType(source, R.id.home_company, "field 'home_company'", LinearLayout.class);
    target.home_sourcegoods = Utils.findRequiredViewAsType(source, R.id.home_sourcegoods, "field 'home_sourcegoods'", LinearLayout.class);
    target.home_sourceneedsquare = Utils.findRequiredViewAsType(source, R.id.home_sourceneedsquare, "field 'home_sourceneedsquare'", LinearLayout.class);
    target.home_knowledge = Utils.findRequiredViewAsType(source, R.id.home_knowledge, "field 'home_knowledge'", LinearLayout.class);
    target.home_huashu = Utils.findRequiredViewAsType(source, R.id.home_huashu, "field 'home_huashu'", LinearLayout.class);
    target.home_market = Utils.findRequiredViewAsType(source, R.id.home_market, "field 'home_market'", LinearLayout.class);
    target.home_yaoqingma = Utils.findRequiredViewAsType(source, R.id.home_yaoqingma, "field 'home_yaoqingma'", LinearLayout.class);
    target.home_ad = Utils.findRequiredViewAsType(source, R.id.home_ad, "field 'home_ad'", LinearLayout.class);
    target.home_managerclient = Utils.findRequiredViewAsType(source, R.id.home_managerclient, "field 'home_managerclient'", LinearLayout.class);
    target.home_managersell = Utils.findRequiredViewAsType(source, R.id.home_managersell, "field 'home_managersell'", LinearLayout.class);
    target.home_user = Utils.findRequiredViewAsType(source, R.id.home_user, "field 'home_user'", LinearLayout.class);
    // Notification's red image and its container are bound as separate fields.
    target.home_notification_redimage = Utils.findRequiredViewAsType(source, R.id.home_notification_redimage, "field 'home_notification_redimage'", ImageView.class);
    target.home_notification = Utils.findRequiredViewAsType(source, R.id.home_notification, "field 'home_notification'", RelativeLayout.class);
    // Plain ImageView for each entry. Every prefix here, from billboard to user, also has a
    // GifImageView field bound below in the same order. Adding an entry therefore means adding the
    // id to the layout and a field of each kind.
    target.home_billboard_image = Utils.findRequiredViewAsType(source, R.id.home_billboard_image, "field 'home_billboard_image'", ImageView.class);
    target.home_company_image = Utils.findRequiredViewAsType(source, R.id.home_company_image, "field 'home_company_image'", ImageView.class);
    target.home_sourcegoods_image = Utils.findRequiredViewAsType(source, R.id.home_sourcegoods_image, "field 'home_sourcegoods_image'", ImageView.class);
    target.home_sourceneedsquare_image = Utils.findRequiredViewAsType(source, R.id.home_sourceneedsquare_image, "field 'home_sourceneedsquare_image'", ImageView.class);
    target.home_ad_image = Utils.findRequiredViewAsType(source, R.id.home_ad_image, "field 'home_ad_image'", ImageView.class);
    target.home_knowledge_image = Utils.findRequiredViewAsType(source, R.id.home_knowledge_image, "field 'home_knowledge_image'", ImageView.class);
    target.home_huashu_image = Utils.findRequiredViewAsType(source, R.id.home_huashu_image, "field 'home_huashu_image'", ImageView.class);
    target.home_market_image = Utils.findRequiredViewAsType(source, R.id.home_market_image, "field 'home_market_image'", ImageView.class);
    target.home_yaoqingma_image = Utils.findRequiredViewAsType(source, R.id.home_yaoqingma_image, "field 'home_yaoqingma_image'", ImageView.class);
    target.home_notification_image = Utils.findRequiredViewAsType(source, R.id.home_notification_image, "field 'home_notification_image'", ImageView.class);
    target.home_managerclient_image = Utils.findRequiredViewAsType(source, R.id.home_managerclient_image, "field 'home_managerclient_image'", ImageView.class);
    target.home_managersell_image = Utils.findRequiredViewAsType(source, R.id.home_managersell_image, "field 'home_managersell_image'", ImageView.class);
    target.home_user_image = Utils.findRequiredViewAsType(source, R.id.home_user_image, "field 'home_user_image'", ImageView.class);
    // GifImageView from the pl.droidsonroids.gif library, one per image prefix above; the layout
    // views with these ids must be that class.
    target.home_billboard_gif = Utils.findRequiredViewAsType(source, R.id.home_billboard_gif, "field 'home_billboard_gif'", GifImageView.class);
    target.home_company_gif = Utils.findRequiredViewAsType(source, R.id.home_company_gif, "field 'home_company_gif'", GifImageView.class);
    target.home_sourcegoods_gif = Utils.findRequiredViewAsType(source, R.id.home_sourcegoods_gif, "field 'home_sourcegoods_gif'", GifImageView.class);
    target.home_sourceneedsquare_gif = Utils.findRequiredViewAsType(source, R.id.home_sourceneedsquare_gif, "field 'home_sourceneedsquare_gif'", GifImageView.class);
    target.home_ad_gif = Utils.findRequiredViewAsType(source, R.id.home_ad_gif, "field 'home_ad_gif'", GifImageView.class);
    target.home_knowledge_gif = Utils.findRequiredViewAsType(source, R.id.home_knowledge_gif, "field 'home_knowledge_gif'", GifImageView.class);
    target.home_huashu_gif = Utils.findRequiredViewAsType(source, R.id.home_huashu_gif, "field 'home_huashu_gif'", GifImageView.class);
    target.home_market_gif = Utils.findRequiredViewAsType(source, R.id.home_market_gif, "field 'home_market_gif'", GifImageView.class);
    target.home_yaoqingma_gif = Utils.findRequiredViewAsType(source, R.id.home_yaoqingma_gif, "field 'home_yaoqingma_gif'", GifImageView.class);
    target.home_notification_gif = Utils.findRequiredViewAsType(source, R.id.home_notification_gif, "field 'home_notification_gif'", GifImageView.class);
    target.home_managerclient_gif = Utils.findRequiredViewAsType(source, R.id.home_managerclient_gif, "field 'home_managerclient_gif'", GifImageView.class);
    target.home_managersell_gif = Utils.findRequiredViewAsType(source, R.id.home_managersell_gif, "field 'home_managersell_gif'", GifImageView.class);
    target.home_user_gif = Utils.findRequiredViewAsType(source, R.id.home_user_gif, "field 'home_user_gif'", GifImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the field be cleared first while the views are still released through
    // it.
    HomeActivity target = this.target;
    // A second call throws, so a binding is single-use and unbind must not be called twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before releasing views makes any later call hit the check above.
    this.target = null;

    // Nulling each field drops the activity's references to its views. This list must name every
    // field the constructor set, or that field keeps its old view after unbind.
    target.home_background_image = null;
    target.home_refresh = null;
    target.home_title = null;
    target.home_banner = null;
    target.home_company = null;
    target.home_sourcegoods = null;
    target.home_sourceneedsquare = null;
    target.home_knowledge = null;
    target.home_huashu = null;
    target.home_market = null;
    target.home_yaoqingma = null;
    target.home_ad = null;
    target.home_managerclient = null;
    target.home_managersell = null;
    target.home_user = null;
    // Notification image and container are released along with the other fields.
    target.home_notification_redimage = null;
    target.home_notification = null;
    target.home_billboard_image = null;
    target.home_company_image = null;
    target.home_sourcegoods_image = null;
    target.home_sourceneedsquare_image = null;
    target.home_ad_image = null;
    target.home_knowledge_image = null;
    target.home_huashu_image = null;
    target.home_market_image = null;
    target.home_yaoqingma_image = null;
    target.home_notification_image = null;
    target.home_managerclient_image = null;
    target.home_managersell_image = null;
    target.home_user_image = null;
    // Gif fields are released in the same order they were bound.
    target.home_billboard_gif = null;
    target.home_company_gif = null;
    target.home_sourcegoods_gif = null;
    target.home_sourceneedsquare_gif = null;
    target.home_ad_gif = null;
    target.home_knowledge_gif = null;
    target.home_huashu_gif = null;
    target.home_market_gif = null;
    target.home_yaoqingma_gif = null;
    target.home_notification_gif = null;
    target.home_managerclient_gif = null;
    target.home_managersell_gif = null;
    target.home_user_gif = null;
  }
}
