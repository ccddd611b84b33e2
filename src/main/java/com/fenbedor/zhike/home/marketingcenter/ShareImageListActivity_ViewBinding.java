/*
 * Looks up each view that ShareImageListActivity marks with @BindView and stores it in the
 * matching field, then nulls those fields on unbind. The one-argument constructor searches the
 * activity's decor view, so setContentView must run first, as it does in onCreate before
 * ButterKnife.bind. Each lookup goes through Utils.findRequiredViewAsType, which throws with the
 * field name in its message if the id is absent or the view has another type.
 */
package com.fenbedor.zhike.home.marketingcenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.fenbedor.zhike.R;

public class ShareImageListActivity_ViewBinding implements Unbinder {
  private ShareImageListActivity target;

  @UiThread
  public ShareImageListActivity_ViewBinding(ShareImageListActivity target) {
    // Delegates with the decor view as the search root, which covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareImageListActivity_ViewBinding(ShareImageListActivity target, View source) {
    this.target = target;

    // The quoted field name is only used in the exception message when the view is missing or of
    // the wrong class; each id is resolved on its own, so the order of these lines does not
    // matter.
    target.share_image_list_back = Utils.findRequiredViewAsType(source, R.id.share_image_list_back, "field 'share_image_list_back'", ImageButton.class);
    target.share_image_list_search_relativelayout = Utils.findRequiredViewAsType(source, R.id.share_image_list_search_relativelayout, "field 'share_image_list_search_relativelayout'", RelativeLayout.class);
    target.share_image_list_type = Utils.findRequiredViewAsType(source, R.id.share_image_list_type, "field 'share_image_list_type'", TextView.class);
    target.share_image_list_search_edittext = Utils.findRequiredViewAsType(source, R.id.share_image_list_search_edittext, "field 'share_image_list_search_edittext'", EditText.class);
    target.share_image_list_search_delete = Utils.findRequiredViewAsType(source, R.id.share_image_list_search_delete, "field 'share_image_list_search_delete'", ImageView.class);
    target.share_image_list_search_quxiao = Utils.findRequiredViewAsType(source, R.id.share_image_list_search_quxiao, "field 'share_image_list_search_quxiao'", TextView.class);
    target.share_image_list_title_relativelayout = Utils.findRequiredViewAsType(source, R.id.share_image_list_title_relativelayout, "field 'share_image_list_title_relativelayout'", RelativeLayout.class);
    target.share_image_list_title_search = Utils.findRequiredViewAsType(source, R.id.share_image_list_title_search, "field 'share_image_list_title_search'", ImageView.class);
    target.share_image_list_tablayout = Utils.findRequiredViewAsType(source, R.id.share_image_list_tablayout, "field 'share_image_list_tablayout'", TabLayout.class);
    target.share_image_list_viewpager2 = Utils.findRequiredViewAsType(source, R.id.share_image_list_viewpager2, "field 'share_image_list_viewpager2'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareImageListActivity target = this.target;
    // unbind may run only once; the second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes a repeat call hit the check above.
    this.target = null;

    target.share_image_list_back = null;
    target.share_image_list_search_relativelayout = null;
    target.share_image_list_type = null;
    target.share_image_list_search_edittext = null;
    target.share_image_list_search_delete = null;
    target.share_image_list_search_quxiao = null;
    target.share_image_list_title_relativelayout = null;
    target.share_image_list_title_search = null;
    target.share_image_list_tablayout = null;
    target.share_image_list_viewpager2 = null;
  }
}
