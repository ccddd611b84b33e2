/*
 * Shows four tabbed pages of share images, one per category, and sends the search box text to
 * whichever page is showing. onCreate binds the views and builds the fragments list in tab order.
 * It then wires the back, clear, cancel and search-open buttons. Finally it attaches a ViewPager2
 * adapter, a page callback that copies the tab label into the title, and a TabLayoutMediator that
 * labels tabs from tar. Search runs on every text change: the current pager index picks the
 * fragment class, and that fragment is fetched by its pager tag before onMainAction receives the
 * text. The cancel and search-open handlers swap the title bar and the search bar by toggling
 * their visibility.
 */
package com.fenbedor.zhike.home.marketingcenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.marketingcenter.fragment.ShareGregorianFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.ShareLunarFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.ShareOtherFragment;
import com.fenbedor.zhike.home.marketingcenter.fragment.ShareSolarFragment;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareImageListActivity extends AppCompatActivity {


    //---------------------------ButterKnife--------------------------------

    @BindView(R.id.share_image_list_back)
    ImageButton share_image_list_back;
    @BindView(R.id.share_image_list_type)
    TextView share_image_list_type;
    @BindView(R.id.share_image_list_tablayout)
    TabLayout share_image_list_tablayout;
    @BindView(R.id.share_image_list_viewpager2)
    ViewPager2 share_image_list_viewpager2;
    @BindView(R.id.share_image_list_search_edittext)
    EditText share_image_list_search_edittext;
    @BindView(R.id.share_image_list_search_delete)
    ImageView share_image_list_search_delete;
    @BindView(R.id.share_image_list_search_quxiao)
    TextView share_image_list_search_quxiao;
    @BindView(R.id.share_image_list_search_relativelayout)
    RelativeLayout share_image_list_search_relativelayout;
    @BindView(R.id.share_image_list_title_relativelayout)
    RelativeLayout share_image_list_title_relativelayout;
    @BindView(R.id.share_image_list_title_search)
    ImageView share_image_list_title_search;


    //-------------------------fragment--------------------------------

    private List<Fragment> fragments;
    /**
     * Tab labels indexed by pager position; tar.length (4) sets the page count, so it has to keep
     * the same length and order as the fragments list built in onCreate.
     */
    String [] tar = {"农历","阳历","节气","其它"};
    /**
     * Category keys in the same order as tar; the fragments are built with matching literal
     * strings rather than by reading this array.
     */
    String [] type = {"lunar","gregorian","solar","other"};

    //-------------------------用户数据源--------------------------------

    String RSAkey=null,AESkey=null;
    /**
     * Filled by GetDataInfo from UserDatabase.GetUser_Info() and null until that method runs.
     */
    Map<String, Object> UserInfoMap = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image_list);
        StatusBarUtils.setDarkStatusWhite(this,R.color.white);
        ButterKnife.bind(this);

        // Insertion order fixes pager position: 0 lunar, 1 gregorian, 2 solar, 3 other. The switch
        // in onTextChanged casts by these same positions, so reordering one without the other ends
        // in a ClassCastException.
        fragments = new ArrayList<>();
        fragments.add(ShareLunarFragment.newInstance("lunar"));
        fragments.add(ShareGregorianFragment.newInstance("gregorian"));
        fragments.add(ShareSolarFragment.newInstance("solar"));
        fragments.add(ShareOtherFragment.newInstance("other"));







        //-------------------------------返回上一个界面------------------------


        share_image_list_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        //-------------------------------清空搜索内容------------------------

        share_image_list_search_delete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Setting empty text fires onTextChanged below, so the visible page receives an
                // empty query.
                share_image_list_search_edittext.setText("");
            }
        });

        //-------------------------------结束搜索------------------------

        share_image_list_search_quxiao.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Hides the search bar and brings the title bar back; the box keeps its text, and
                // no new query is sent.
                share_image_list_search_relativelayout.setVisibility(View.GONE);
                share_image_list_title_relativelayout.setVisibility(View.VISIBLE);

            }
        });

        //---------------------开始搜索------------------------

        share_image_list_title_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {


                // Reverse of the cancel handler: the search bar replaces the title bar.
                share_image_list_search_relativelayout.setVisibility(View.VISIBLE);
                share_image_list_title_relativelayout.setVisibility(View.GONE);



            }
        });


        //-------------------------------viewpager2------------------------

        share_image_list_viewpager2.setAdapter(new FragmentStateAdapter(this) {
            // Returns the instance already held in fragments instead of building a new one;
            // FragmentStateAdapter asks only for positions 0 to getItemCount()-1.
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                // Page count comes from the label array, so it stays at 4.
                return tar.length;
            }
        });

        // Keeps the title text in step with the visible page; for example, settling on position 2
        // sets the title to tar[2].
        share_image_list_viewpager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                share_image_list_type.setText(tar[position]);
            }
        });

        // attach() links tab taps and pager swipes in both directions and runs the lambda once per
        // page to set each tab's text from tar.
        new TabLayoutMediator(
                share_image_list_tablayout, share_image_list_viewpager2,
                (tab, position) -> tab.setText(tar[position])
        ).attach();

        //-------------------------------搜索框------------------------

        share_image_list_search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                    fragments.add(ShareLunarFragment.newInstance("lunar"));
                    fragments.add(ShareGregorianFragment.newInstance("gregorian"));
                    fragments.add(ShareSolarFragment.newInstance("solar"));
                    fragments.add(ShareOtherFragment.newInstance("other"));
                    // The visible page alone decides which fragment gets the query.
                    int position = share_image_list_viewpager2.getCurrentItem();
                    //当前显示的fragment（重建后由FragmentManager恢复），ViewPager2以"f"+位置为tag


                    switch (position){
                        // Each case casts to the class placed at that index in onCreate and passes
                        // the whole current text, not just the changed span, so the fragment
                        // always sees the full query.
                        case 0:
                            //农历
                            ((ShareLunarFragment)getSupportFragmentManager().findFragmentByTag("f" + position)).onMainAction(s.toString());
                            break;
                        case 1:
                            //阳历
                            ((ShareGregorianFragment)getSupportFragmentManager().findFragmentByTag("f" + position)).onMainAction(s.toString());
                            break;
                        case 2:
                            //节气
                            ((ShareSolarFragment)getSupportFragmentManager().findFragmentByTag("f" + position)).onMainAction(s.toString());
                            break;
                        case 3:
                            //其它
                            ((ShareOtherFragment)getSupportFragmentManager().findFragmentByTag("f" + position)).onMainAction(s.toString());
                            break;
                        // Not reached while there are four pages, since getCurrentItem() stays
                        // between 0 and 3.
                        default:
                            break;
                    }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



    }



    /**
     * 得到用户账号信息
     */
    public void GetDataInfo() {

        //获取数据库中的DEBUG
        new UserDatabase(getApplicationContext());
        // The constructed UserDatabase is not kept; the map is read through the static
        // GetUser_Info().
        UserInfoMap = UserDatabase.GetUser_Info();

        // A missing "debug" entry makes toString() throw a NullPointerException here.
        String User_Account = UserInfoMap.get("debug").toString();

        // Decrypts the stored "debug" value with AESUtil and keeps the result as RSAkey; AESkey
        // below is a fresh random string on each call.
        RSAkey = AESUtil.decrypt(User_Account, "YOUR_AES_KEY_16B");

        //随机获取AESkey;
        AESkey = AESUtil.getStringRandom();



    }

}
