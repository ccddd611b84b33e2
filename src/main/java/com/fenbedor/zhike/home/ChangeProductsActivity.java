/*
 * Lets the user pick product category tags and hands the choice back to the calling screen as an
 * activity result. Three side-by-side ListViews form a cascade: tapping a top-level entry fills
 * the second column, and tapping a second-level entry fills the third, with the column widths
 * reset to halves or thirds of the screen. A mode string in the launching Intent decides what a
 * pick does. In single mode, a long press on a second-level entry or a tap on a third-level entry
 * returns that one name at once. In the two multi modes, picks are appended to the text box, up to
 * five, and the OK button returns the box's text, which it does in every mode. MENLEI_INT and
 * DALEI_INT carry the chosen indexes between listeners, so the column handlers depend on being
 * used from left to right.
 */
package com.fenbedor.zhike.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.tool.TAG;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;

import java.util.ArrayList;

public class ChangeProductsActivity extends AppCompatActivity {
    private ImageButton change_products_back;
    private EditText change_products_input;
    private TextView change_products_input_ok;

    /**
     * Columns from left to right: top-level categories, the second-level categories under the
     * chosen top-level entry, and the items under the chosen second-level entry.
     */
    ListView menleiListView;
    ListView daleiListView;
    ListView zhongleiListView;

    /**
     * Screen width in pixels, read once in init and divided by 2 or 3 to size the columns.
     */
    int screenWidth;
    /**
     * Recreated on every tap in the column to their left, so each always reflects the latest
     * choice.
     */
    ArrayAdapter<String> daleiAdapter;
    ArrayAdapter<String> zhongleiAdapter;
    /**
     * Layout params of the three lists, cached in init and changed in place on each tap. They are
     * then set back on their views so the new widths take effect.
     */
    ViewGroup.MarginLayoutParams MenleiLayoutParams;
    ViewGroup.MarginLayoutParams DaleiLayoutParams;
    ViewGroup.MarginLayoutParams ZhongleiLayoutParams;
    /**
     * Index of the last tapped top-level row; it selects the row of daleiString and zhongleiString
     * that the second and third columns read.
     */
    int MENLEI_INT = 0;
    /**
     * Index of the last tapped second-level row; together with MENLEI_INT it picks the array shown
     * in the third column. A long press does not change it.
     */
    int DALEI_INT =0;


    /**
     * Number of tags already in the text box. It is recounted from the box's text at the start of
     * each pick, so tags typed by hand are counted too.
     */
    int TAGStart = 0;
    /**
     * Upper limit on tags in the multi modes; a pick is refused once TAGStart reaches it.
     */
    int TAGNUMBER = 5;

    /**
     * One Intent and Bundle shared by every return path; each path puts its single key into the
     * bundle, attaches it, sets the result and finishes.
     */
    Intent intent = new Intent();
    Bundle bundle = new Bundle();

    /**
     * Mode values compared against the launching Intent's TAG.productsTag() extra; they are
     * constant strings, so they can serve as switch labels.
     */
    public final String PRODUCTS_SINGLE = "PRODUCTS_SINGLE";
    public final String PRODUCTS_MORE = "PRODUCTS_MORE";
    public final String PRODUCTS_MORE_FIND = "PRODUCTS_MORE_FIND";

    /**
     * Backing list for the top-level adapter, filled once from menleiString.
     */
    private ArrayList<String> list;

    /**
     * Inflates the layout and tints the status bar before init looks up views, since findViewById
     * needs the content view in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_products);
        StatusBarUtils.setDarkStatusWhite(this, R.color.white);//设置状态栏主题

        init();
    }

    /**
     * Looks up the views, builds the three-level category tables as local arrays captured by the
     * listeners, and attaches every listener; it runs once per activity instance.
     */
    private void init() {
        change_products_back = findViewById(R.id.change_products_back);
        change_products_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Closes without calling setResult on this path, so the caller receives whatever
                // result, if any, was set before.
                finish();
            }
        });
        change_products_input = findViewById(R.id.change_products_input);
        change_products_input_ok = findViewById(R.id.change_products_input_ok);
        // OK button: returns the typed text in any mode, which is how appended picks in the multi
        // modes get back to the caller.
        change_products_input_ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The trimmed copy only decides whether the box is empty. The value sent back is
                // the raw text with each ASCII space removed instead, e.g. ' 女装， 内衣 ' returns as
                // '女装，内衣'.
                String products = change_products_input.getText().toString().trim();
                // Input made only of spaces trims to empty and gets the toast, and the screen
                // stays open.
                if (products.length() == 0 && products.isEmpty()){
                    //空白
                    ToastUtils.Setinfo(getApplicationContext(),"您还没有输入哦！",2);
                }else{
                    // The mode is read from the launching Intent on each press rather than stored;
                    // each case writes the text under a mode-specific key.
                    String productsTag = getIntent().getStringExtra(TAG.productsTag());
                    switch (productsTag){
                        case PRODUCTS_SINGLE:
                            bundle.putString(TAG.PRODUCTS_SINGLE(),change_products_input.getText().toString().replaceAll(" ",""));
                            intent.putExtras(bundle);
                            // The mode's TAG value is passed as the result code, so the caller can
                            // tell the modes apart by resultCode as well as by key.
                            setResult(TAG.PRODUCTS_SINGLE_TAG(),intent);
                            break;
                        case PRODUCTS_MORE:
                            bundle.putString(TAG.PRODUCTS_MORE(),change_products_input.getText().toString().replaceAll(" ",""));
                            intent.putExtras(bundle);
                            setResult(TAG.PRODUCTS_MORE_TAG(),intent);
                            break;
                        case PRODUCTS_MORE_FIND:
                            bundle.putString(TAG.PRODUCTS_MORE_FIND(),change_products_input.getText().toString().replaceAll(" ",""));
                            intent.putExtras(bundle);
                            setResult(TAG.PRODUCTS_MORE_FIND_TAG(),intent);
                            break;
                    }
                    // Finishes once a non-empty input is handled; a mode string matching none of
                    // the three cases finishes without setting a result here.
                    finish();
                }
            }
        });

        menleiListView  = findViewById(R.id.change_products_menlei);
        // Gives each column a gray divider one pixel high between rows.
        menleiListView.setDivider( new ColorDrawable(Color.GRAY) );
        menleiListView.setDividerHeight( 1 );
        daleiListView  = findViewById(R.id.change_products_dalei);
        daleiListView.setDivider( new ColorDrawable(Color.GRAY) );
        daleiListView.setDividerHeight( 1 );
        zhongleiListView  = findViewById(R.id.change_products_zhonglei);
        zhongleiListView.setDivider( new ColorDrawable(Color.GRAY) );
        zhongleiListView.setDividerHeight( 1 );


        //获取屏幕宽度
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Width in pixels of the default display; the columns are sized as fractions of it, e.g.
        // 1080 gives 540 per column for two columns and 360 for three.
        screenWidth = wm.getDefaultDisplay().getWidth();//获取屏幕宽度
        // These casts require each list's parent layout to hand out MarginLayoutParams; the same
        // objects are reused by the tap handlers.
        MenleiLayoutParams = (ViewGroup.MarginLayoutParams) menleiListView.getLayoutParams();
        DaleiLayoutParams = (ViewGroup.MarginLayoutParams) daleiListView.getLayoutParams();
        ZhongleiLayoutParams = (ViewGroup.MarginLayoutParams) zhongleiListView.getLayoutParams();
        // Thirteen top-level names. Index i here must line up with daleiString[i] and
        // zhongleiString[i], since the tap handlers use the row position directly as that index.
        String[] menleiString = {"服饰内衣/运动户外","日用百货/食品饮料","母婴/玩具",
                "鞋包/配饰","美妆/日化","数码家电/汽车用品",
                "机械/五金/仪表","包装/办公文教","电工/安防",
                "照明/电子","家装建材/家纺家饰","橡塑/化工",
                "钢铁"};

        // Second-level names per top-level entry, stored as a jagged array: daleiString[i] is
        // shown in the second column after top-level row i is tapped.
        String[][] daleiString = new String[13][];
        String[] menleiString1 = {"女装","内衣","男装","运动户外服装","运动户外鞋包","运动健身器材"};
        daleiString[0] = menleiString1;
        String[] menleiString2 = {"工艺品、礼品","宠物及园艺","日用百货","眼镜及配件","食品","饮料"};
        daleiString[1] = menleiString2;
        String[] menleiString3 = {"童装","玩具","母婴用品"};
        daleiString[2] = menleiString3;
        String[] menleiString4 = {"鞋靴","箱包","配饰"};
        daleiString[3] = menleiString4;
        String[] menleiString5 = {"美容护肤","身体护理","家清纸品/女性护理","彩妆/化妆工具","美发造型","家庭清洁"};
        daleiString[4] = menleiString5;
        String[] menleiString6 = {"数码/电脑","家用电器","汽车用品"};
        daleiString[5] = menleiString6;
        String[] menleiString7 = {"机械及行业设备","五金/工具/机床","仪器/仪表"};
        daleiString[6] = menleiString7;
        String[] menleiString8 = {"物流包装/辅材","塑料包装","纸包装/布包装/其他包装"};
        daleiString[7] = menleiString8;
        String[] menleiString9 = {"电工、电气","个人防护","消防/监控"};
        daleiString[8] = menleiString9;
        String[] menleiString10 = {"照明","LED灯配","电子"};
        daleiString[9] = menleiString10;
        String[] menleiString11 = {"五金主材","家纺家饰","家具灯具"};
        daleiString[10] = menleiString11;
        String[] menleiString12 = {"冶金矿产","精细化学品","橡塑","化工","能源"};
        daleiString[11] = menleiString12;
        String[] menleiString13 = {"热轧板卷","冷轧涂镀类","建材型材","管材","中厚板及其他"};
        daleiString[12] = menleiString13;


        // Third-level items: zhongleiString[i][j] is shown after top-level row i and then
        // second-level row j are tapped. Each zhongleiString[i] must hold exactly as many arrays
        // as daleiString[i] has names (6, 6, 3, 3, 6, 3, 3, 3, 3, 3, 3, 5, 5). Adding a
        // second-level name without its item array, or the reverse, makes a tap on it index past
        // the end.
        String[][][] zhongleiString = new String[13][][];

        //服饰内衣/运动户外
        String[][] zhongleiString1 = new String[6][];

        // Each array is placed at the index of its second-level name, e.g. zhongleiString1[3]
        // pairs with daleiString[0][3].
        String[] zhongleiString1_1 = {"羊绒大衣","短袖t恤女","加绒打底裤","劳保工作服","雪纺衫",
                "婚纱","修身连衣裙","修身针织衫","夏季女装",
                "羽绒服女","针织开衫", "夏装新款连衣裙",
                "短裤女","品牌连衣裙","卫衣","小脚裤","羊绒衫","高端女装","短裤","韩版女装", "中老年妈妈装"};
        zhongleiString1[0] = zhongleiString1_1;

        String [] zhongleiString1_2 = {"内裤女士","女士内衣","文胸内衣","袜子","內衣","女士内裤","内衣文胸","胸罩","收腹裤","隐形文胸",
        "孕妇文胸","卫裤","地摊袜子","儿童袜子","平角内裤","丝袜","文胸聚拢","丝袜连裤袜","纯棉睡衣","拉拉女神","纯棉袜子"};
        zhongleiString1[1] = zhongleiString1_2;

        String[] zhongleiString1_3 = {"工装","男式夹克","男式印花T恤","男t恤","劳保工作服","短袖t恤定做","夹克男","长裤",
                "t恤男式","牛仔裤男","t恤圆领","空白T恤","运动裤","卫衣","圆领T恤","文化衫","短裤",
                "男式t恤","羽绒服","男式毛衣","空白t恤"};
        zhongleiString1[2] = zhongleiString1_3;

        String[] zhongleiString14 = {"男式冲锋衣","男冲锋衣","冲锋衣三合一","作训服","防晒衣男",
                "运动衣","运动短裤","长裤","冲锋衣户外","夏短裤","防晒皮肤衣","抓绒衣","自行车服",
                "运动户外服装","紧身衣","文化衫","女短裤","瑜伽健身服","运动T恤","户外服装","户外冲锋衣"};
        zhongleiString1[3] = zhongleiString14;

        String[] zhongleiString15 = {"迷彩跑鞋多威","羽毛球鞋","户外鞋","作战靴","花花公子","男足球鞋",
                "工具包应急包","运动鞋鞋","臂包","卡通手机防水袋","战术水袋","防水手机袋","背包","手机防水套",
                "运动鞋","07a作训鞋","战术背包","军训迷彩鞋","篮球鞋","竹炭鞋垫","小腰包"};
        zhongleiString1[4] = zhongleiString15;

        String[] zhongleiString16 = {"足球人造草坪","甩脂机","丙烯酸","8字拉力器","塑胶草坪","浙江篮球架",
                "围网","草坪仿真","乒乓球发球机","塑身机抖抖机","泡棉滚筒","健身器材单杠","人造草皮","跳床","球场围网","液压篮球架",
                "塑胶篮球场","硅pu球场","臂力器拉力器","拉力器扩胸器"};
        zhongleiString1[5] = zhongleiString16;
        // The filled table is stored at the top-level index it belongs to; the blocks below follow
        // the same pattern for indexes 1 to 12.
        zhongleiString[0] = zhongleiString1;


        //日用百货/食品饮料
        String[][] zhongleiString2 = new String[6][];
        String[] zhongleiString21 = {"装饰品","徽章","钥匙圈","马口铁胸章","相框","气球","金属工艺品",
                "金属钥匙扣","创意沙漏","手机防滑垫","花盆","木质工艺品","纪念币","气球广告","金属徽章","促销礼品","沙漏","pvc钥匙扣",
                "生日蜡烛","用品","胸章"};
        zhongleiString2[0] = zhongleiString21;

        String[] zhongleiString22 = {"多肉植物","黑麦草种子","竹子","桂花树","景观石","穴盘育苗盘","宠物用品",
                "育苗基质","千层石","狗衣服","宠物垫","育苗盘","72孔育苗穴盘","花盆","各种花盆","围栏","笼子","营养钵",
                "鸟笼","猫玩具","樱花苗"};
        zhongleiString2[1] = zhongleiString22;

        String[] zhongleiString23 = {"烟油","玻璃杯","杯垫","饭盒","置物架",
                "开瓶器","保温饭盒","购物车","太阳伞","暖宝宝","强光手电筒",
                "厨房置物架","勺子","垃圾袋","保温袋","收纳袋","打火机","陶瓷刀",
                "青花瓷碗","电子秤","电子烟"};
        zhongleiString2[2] = zhongleiString23;

        String [] zhongleiString24 = {"新款太阳镜","儿童蛤蟆镜","夜视镜","太阳墨镜","复古太阳镜","金属眼镜",
        "男士眼镜","声控发光眼镜","儿童眼镜","vr眼镜","太阳镜盒","江湖老花镜","眼镜架",
        "太阳镜女士","眼镜","复古眼镜","纤维眼镜布","夹片","tr90眼镜架","TR90眼镜框"
        ,"游泳眼镜"};
        zhongleiString2[3] = zhongleiString24;

        String [] zhongleiString25 = {"槟榔","海参","酵素果冻","瓜子","野燕麦","鱿鱼丝","巧克力"
        ,"代餐粉","红枣","玛咖","零食","阿胶糕","进口零食","休闲食品","牛肉干","阿胶","零食食品"
        ,"进口食品","枸杞","糖果","杏仁"};
        zhongleiString2[4] = zhongleiString25;

        String [] zhongleiString26 = {"蜂蜜","红糖","法国进口葡萄酒","袋泡茶",
        "干果","白茶","茶叶","红树莓酒","玫瑰花茶","苦荞茶","牛栏山","纯天然蜂蜜",
        "茉莉花茶","奶粉","小米","普洱茶","红茶","调料","三七","啤酒","茅台"};
        zhongleiString2[5] = zhongleiString26;
        zhongleiString[1] = zhongleiString2;


        //母婴/玩具
        String[][] zhongleiString3 = new String[3][];
        String [] zhongleiString31 = {"宝宝袜","童T恤","童装","韩版亲子装","袜子","宝宝袜子","公主裙","亲子装","童裙",
        "儿童袜子","童装羽绒服","秋季童装","新款童装","儿童内衣","女童连衣裙","儿童羽绒服","男女童装","婴儿连体衣","儿童长裤",
        "春款童装","纯棉袜子"};
        zhongleiString3[0] = zhongleiString31;

        String [] zhongleiString32 = {"泡泡枪","芭比娃娃","四轴飞行器","地摊玩具",
        "积木","儿童礼物","早教机","戏水玩具","儿童益智玩具","毛绒公仔","玩具",
        "婴幼儿玩具","充气城堡","早教玩具","沙滩球","有声挂图","玩具球","儿童玩具","婚庆娃娃","礼物","磁力片"};
        zhongleiString3[1] = zhongleiString32;

        String [] zhongleiString33 = {"宝宝罩衣","孕妇裤打底裤","隔汗巾","围嘴","婴儿纸尿裤","湿巾",
        "睡袋","安全别针","夏季孕妇装","隔尿垫","妈咪包","三角口水巾","婴儿腰凳","婴儿床","宝宝围兜","浴巾","洗头帽","尿裤","纸尿裤","婴儿用品"
        ,"婴儿车"};
        zhongleiString3[2] = zhongleiString33;
        zhongleiString[2] = zhongleiString3;


        //鞋包/配饰
        String [][] zhongleiString4 = new String[3][];
        String [] zhongleiString41 = {"儿童雪地靴","跑步鞋","凉鞋新款","真皮凉鞋","凉拖鞋",
        "品牌童鞋","劳保鞋","凉鞋厚底","夏季拖鞋","新款儿童鞋","休闲鞋女",
        "女童凉鞋","运动休闲鞋","卡通拖鞋","高跟鞋","新款童鞋","厚底女鞋",
        "真皮小白鞋","运动鞋","沙滩鞋","豆豆鞋"};
        zhongleiString4[0] = zhongleiString41;

        String [] zhongleiString42 = {"女士钱包","手包","草编包","广州女包","卡包",
        "斜挎小包","妈咪包","零钱包","男包","地摊货源","胸包","保温袋","民族风包包",
        "男士钱包","女包新款","欧美包包","小包","女包单肩","錢包","学生书包","万向轮拉杆箱"};
        zhongleiString4[1] = zhongleiString42;

        String [] zhongleiString43 = {"太阳帽","水晶手链","袖扣","真皮皮带",
        "玛瑙散珠","皮带扣","鸭舌帽","儿童发饰","丝巾","棒球帽","韩版饰品",
        "头巾","手环","帽子韩版","毛衣链","领带","发带","精品礼物","腰带",
        "发饰","小叶紫檀手串"};
        zhongleiString4[2] = zhongleiString43;
        zhongleiString[3] = zhongleiString4;


        //美妆/日化
        String [][] zhongleiString5 = new String[6][];
        String [] zhongleiString51 = {"面膜贴","曼秀雷敦","婴儿面膜","美白蚕丝面膜","化妆品OEM","香皂","乳液",
        "面膜oem","洁面膏","青春定格液","原液玻尿酸保湿","男士须后水","薰衣草纯露","洗面奶洁面乳",
        "免洗睡眠面膜","韩国男士化妆品","软膜粉","修复因子微针","韩洛依","整形原液","控油祛痘洗面奶"};
        zhongleiString5[0] = zhongleiString51;

        String [] zhongleiString52 = {"缩阴凝胶","泡脚粉","进口精油","按摩油",
        "田七一洗白","希腊橄榄油","脚气喷剂","香皂","初榨橄榄油","脚臭","薰衣草精油",
        "护手霜","牛奶沐浴露","葡萄籽油","泡澡药包","单方精油","精油原料",
        "棒女郎","浴盐","喷剂","中药肚脐贴"};
        zhongleiString5[1] = zhongleiString52;

        String [] zhongleiString53 = {"湿巾定做","湿巾","抽纸纸巾","大盘纸",
        "厕纸","钱夹纸巾","盒装面巾纸","广告荷包纸巾","面巾纸","盒装纸巾",
        "抽纸","成人纸尿裤","卷纸","定做餐巾纸","纸尿裤","护理垫","酒店专用小盘纸",
        "手帕纸","卫生巾立体绵网","广告湿巾","卫生巾"};
        zhongleiString5[2] = zhongleiString53;

        String [] zhongleiString54 = {"眉夹","mts","牛角梳","色料","洗脸刷",
        "檀木梳","面膜碗","单支化妆刷","面膜","嫁接假睫毛","专业化妆刷","粉扑",
        "种植睫毛","纹身机","嫁接睫毛","腮红刷","洗面扑","画眉卡","塑料梳子","美容棒",
        "理发剪刀"};
        zhongleiString5[3] = zhongleiString54;

        String [] zhongleiString55 = {"正品洗发水","发泥","马油洗发水",
        "美发产品","白发","洗发水oem","染发剂","伉美沅补水神器","coco洗发水",
        "还原酸护发素","染发粉","控油洗发水","染发笔","去屑洗发水","正品发膜",
        "日用品","染发蜜粉","护发素","植物染发剂","补水神器","理发围布"};
        zhongleiString5[4] = zhongleiString55;

        String [] zhongleiString56 = {"清洁用品","万能去污膏","万用去污膏",
        "皮革手感剂","展销会","万能去污清洁膏","除味竹炭包","洗衣机槽清洁剂",
        "单方精油","超能","汽车香水","半成品","地板清洗剂","熏香","洗衣粉出口",
        "地板护理精油","家用空调清洗剂","清洁护理皮具","精油","好太太洗衣液","尘推油"};
        zhongleiString5[5] = zhongleiString56;
        zhongleiString[4] = zhongleiString5;


        //数码家电/汽车用品
        String[][] zhongleiString6 = new String[3][];
        String [] zhongleiString61 = {"手表手机","手机数据线","迷你自拍杆","手机钢化膜",
        "手机皮套","手机充电器","无线鼠标","屏蔽器","保护套","手环",
        "usb充电器","手机套","车载支架","电源适配器","头戴式耳机",
        "苹果6手机壳","耳机","懒人手机支架","移动电源套料","充电器","万能手机套"};
        zhongleiString6[0] = zhongleiString61;

        String [] zhongleiString62 = {"酸奶机","除湿机","户外音响","电视",
        "蒸汽挂烫机","饮水机","液晶电视机",
        "挂烫机","液晶电视","电风扇","剃须刀",
        "电动牙刷头","电热水龙头","看戏机",
        "灶具","蓝牙音箱","理发器","直发梳",
        "蓝牙音响","电视支架","理疗仪"};
        zhongleiString6[1] = zhongleiString62;

        String [] zhongleiString63 = {"防锈蜡","摩托车大灯",
        "静电贴","倒车摄像头","车载烟灰缸",
        "汽车坐垫","发动机护板","导航","后视镜",
        "车位锁","道闸","座垫","电动观光车",
        "玻璃水配方","汽车挂件","电动车挡风被",
        "密封条","汽车香水","小圆镜","蜡掸","车充"};
        zhongleiString6[2] = zhongleiString63;
        zhongleiString[5] = zhongleiString6;


        //机械/五金/仪表
        String [][] zhongleiString7 = new String[3][];
        String [] zhongleiString71 = {"离心泵","玻璃钢化粪池","铆钉","除湿机",
        "清洗机","自动售货机","电动调节阀","高压清洗机",
        "生产线","汽车烤漆房","数控切割机","螺丝","超市货架",
        "不锈钢螺丝","气动隔膜泵","真空泵","轴承","除尘器",
        "锅炉","流水线","机械"};
        zhongleiString7[0] = zhongleiString71;

        String [] zhongleiString72 = {"机床","摇臂钻","砂轮","倒角机","气动冲床",
        "防水接头","打气筒","升降机","扭力扳手","剪扳机",
        "真空吸盘","锯床","车床","滚丝机","钳工工作台","丝杆"
        ,"喷头","剪刀","井盖","内六角扳手","自动抛光机"};
        zhongleiString7[1] = zhongleiString72;

        String [] zhongleiString73 = {"温湿度计","电子称",
        "涂层测厚仪","水表","动平衡机","鼓风干燥箱",
        "高低温试验箱","气体检测仪","电子秤",
        "流量计","电能表","试验机","热电偶",
        "电子拉力试验机","冷热冲击试验箱","电阻测试仪",
        "耐震压力表","恒温恒温试验箱","测试仪",
        "温度计","磁翻板液位计"};
        zhongleiString7[2] = zhongleiString73;
        zhongleiString[6] = zhongleiString7;


        //包装/办公文教
        String [][] zhongleiString8 = new String[3][];
        String [] zhongleiString81 = {"塑料托盘","泡沫箱","扎带","彩盒",
        "不干胶贴纸","纸盒","包装","自封袋",
        "封箱胶带","托盘","编织袋","纸箱定做",
        "背心袋","纸箱","包装盒","茶叶包装盒",
        "无纺布环保袋","环保袋","气柱袋",
        "铝箔袋","透明胶带"};
        zhongleiString8[0] = zhongleiString81;

        String [] zhongleiString82 = {"水写布","签字笔","橡皮","蜡烛",
        "金蛋","金属圆珠笔","档案盒","文件夹",
        "气球","收银纸","复印纸","便利贴",
        "黑板","硒鼓","画架","打孔机","荧光棒",
        "商务笔记本","台历","相册","仿真花"};
        zhongleiString8[1] = zhongleiString82;

        String [] zhongleiString83 = {"屏风","传真机",
        "投影机","打印机","磁带","墨盒","色带",
        "电脑椅","文件柜","复印纸",
        "排椅","硒鼓","碎纸机","一体机","书桌",
        "大班桌","办公桌","办公沙发"};
        zhongleiString8[2] = zhongleiString83;
        zhongleiString[7] = zhongleiString8;


        //电工/安防
        String [][] zhongleiString9 = new String[3][];
        String [] zhongleiString91 = {"开关电源","加热器",
        "振动电机","导热硅胶片","电力电缆","墙壁开关",
        "硅胶线","触摸开关","马弗炉","高温线",
        "空气开关","烘箱","控制柜","伺服电机",
        "电缆桥架","逆变器","音频线","电木板",
        "轻触开关","工业烤箱","无尘布"};
        zhongleiString9[0] = zhongleiString91;

        String [] zhongleiString92 = {"离子风枪","防护面屏","防尘口罩",
        "安全帽","防护耳塞","防割手套",
        "棉安全套","防护服","棉安全帽",
        "防静电刷","玻璃钢安全帽","防尘服",
        "一次性防护","电焊服","防砸防刺穿",
        "隔热服","防护鞋","洗眼器","一次性口罩",
        "防冲击眼镜","防毒面具"};
        zhongleiString9[1] = zhongleiString92;

        String [] zhongleiString93 = {"钢质防火门","闭门器",
        "金属检测机","反光膜","无线摄像头",
        "护栏","智能卡","道路护栏",
        "液晶拼接屏","围栏","浪涌保护器",
        "灭火器","太阳能爆闪灯","橡胶减速带",
        "门铃","安全柜","边坡防护网",
        "监控支架","声光报警器","消防水带","监控摄像头"};
        zhongleiString9[2] = zhongleiString93;
        zhongleiString[8] = zhongleiString9;


        //照明/电子
        String [][] zhongleiString10 = new String[3][];
        String [] zhongleiString101 = {"应急灯","路灯杆","LED应急灯","铝型材",
        "灯具","led中国结","灯泡","彩灯","elt恤",
        "家用太阳能灯","舞台灯光","led灯串","树灯",
        "紫外线灯管","led灯泡","陶瓷灯头","照明路灯",
        "三防灯","灯杆","太阳能庭院灯","灯串"};
        zhongleiString10[0] = zhongleiString101;

        String [] zhongleiString102 = {"套件","应急灯","led日光灯","led日光灯管",
        "投光灯外壳","LED工矿灯","灯珠","灯具",
        "LED灯带","灯带","服装店射灯",
        "日光灯管","灯泡","彩灯","led节能灯",
        "LED投光灯","led灯泡","led节能灯泡",
        "led应急灯","led灯珠","led天花灯"};
        zhongleiString10[1] = zhongleiString102;

        String [] zhongleiString103 = {"电路板","工字电感","液晶屏",
        "金属膜电阻","场效应管","电容",
        "贴片保险丝","电容器","pcb线路板","fpc",
        "防水接头","陶瓷管","激光器",
        "端子","保险丝","电解电容","汽车保险丝",
        "小型继电器","陶瓷片","散热器",
        "贴片电感"};
        zhongleiString10[2] = zhongleiString103;
        zhongleiString[9] = zhongleiString10;


        //家装建材/家纺家饰
        String [][] zhongleiString11 = new String[3][];
        String [] zhongleiString111 = {"折叠桌","防水卷材","灯具","电脑椅",
        "烧结砖","塑木地板","弯头","浴室柜","鞋柜","阳光板",
        "合页","彩钢夹芯板","餐桌椅","办公椅","花洒","耐力板",
        "马桶","书架","家具","椅子","瓷砖"};
        zhongleiString11[0] = zhongleiString111;

        String [] zhongleiString112 = {"干发帽","酒店床上用品","蚊帐","记忆枕",
        "宾馆床上用品","抱枕芯","地毯地垫","相框","四件套","酒店毛巾",
        "蚕丝被","被芯","纯棉浴巾","坐垫","绣花窗帘","浴巾","床上四件套",
        "毯子","窗帘","宾馆用品","窗帘布"};
        zhongleiString11[1] = zhongleiString112;

        String [] zhongleiString113 = {"折叠桌","置物架","吧台椅","办公屏风",
        "学生床","电脑椅","灯具","婴儿床","工程灯具","创意灯具","课桌椅","鞋柜",
        "地灯","餐桌椅","办公椅","酒店台灯","儿童凳","吸顶灯","书架","家具","鞋架"};
        zhongleiString11[2] = zhongleiString113;
        zhongleiString[10] = zhongleiString11;


        //橡塑/化工
        String [][] zhongleiString12 = new String[5][];
        String [] zhongleiString121 = {"过滤网","珍珠岩","铝棒","筛网","钢丝网",
        "铝合金","强磁","铝型材","冲孔网","稀土",
        "网片","铅板","护栏","圆形磁铁","铜套",
        "型材","哈氏合金","钕铁硼","紫铜板","6061铝板","1060铝板"};
        zhongleiString12[0] = zhongleiString121;

        String [] zhongleiString122 = {"聚丙烯酸钠","麦芽糊精","阻垢剂","超声波清洗剂",
        "明胶","油漆","防锈油","高温润滑脂","木糖醇","荧光增白剂",
        "魔芋粉","稀释剂","香精","颗粒活性炭","环氧地坪漆","精油",
        "高岭土","增稠剂","防水涂料","涂料","絮凝剂"};
        zhongleiString12[1] = zhongleiString122;

        String [] zhongleiString123 = {"pp管","TPE","塑料水箱","硅胶密封圈",
        "亚克力","pe给水管","硅胶板","软管","橡胶圈",
        "透明胶垫","PP板","塑料","尼龙管","薄膜","硅胶充气密封圈","abs","pom",
        "橡胶减震器","排水管","abs板","橡胶脚垫"};
        zhongleiString12[2] = zhongleiString123;

        String [] zhongleiString124 = {"氧化铝","包装海绵","ab胶水","高分子树脂",
        "塑料量杯","磷酸二氢钾","水性聚氨酯树脂","硝酸钾","海绵",
        "硬脂酸","磷酸三钠","漏斗","工艺品树脂","edta四钠","阳离子交换树脂",
        "铅玻璃生产","氢氧化镁","海棉","水杨酸","无碱玻璃纤维布","发泡海绵"};
        zhongleiString12[3] = zhongleiString124;

        String [] zhongleiString125 = {"乳化沥青","120号溶剂油","防水卷材","煤油",
        "环保燃料","彩色沥青","块煤","沥青","液化气气化炉","脱臭煤油",
        "生物颗粒","东莞柴油","柴油0","风力发电机叶片","无烟煤","电池板",
        "生物质燃料","200溶剂油","进口石油焦","石油沥青","神木煤炭"};
        zhongleiString12[4] = zhongleiString125;
        zhongleiString[11] = zhongleiString12;


        //钢铁
        String [][] zhongleiString13 = new String[5][];
        String [] zhongleiString131 = {"普热轧板","普热轧卷","Q235B","花纹板","花纹卷",
        "Q235","低合金板","低合金卷","Q345B"};
        zhongleiString13[0] = zhongleiString131;

        String [] zhongleiString132 = {"冷轧涂镀类","涂镀","镀锌板","镀锌卷","DX51D",
        "彩涂板卷","镀铝","冷轧板卷","冷轧板","SPCC",
        "不锈钢类","不锈钢类","不锈钢板",
        "不锈钢带","不锈钢管","不锈钢圆管",
        "不锈钢方管","不锈钢焊管","304不锈钢",
        "201不锈钢","316不锈钢"};
        zhongleiString13[1] = zhongleiString132;

        String [] zhongleiString133 = {"建材型材","螺纹钢","圆钢","槽钢","盘螺",
        "H型钢","扁钢","角钢","工字钢","高线"};
        zhongleiString13[2] = zhongleiString133;

        String [] zhongleiString134 = {"管材","无缝管","焊管","20#钢管","圆管",
        "方管","矩管","镀锌管","方矩管","螺旋管"};
        zhongleiString13[3] = zhongleiString134;

        String [] zhongleiString135 = {"中厚板及其他","中厚板","普中板",
        "中厚板加工","带钢","硅钢","优特钢",
        "不锈钢镜面板"};
        zhongleiString13[4] = zhongleiString135;

        zhongleiString[12] = zhongleiString13;


        // The top-level names are copied into the ArrayList that the adapter reads; menleiList is
        // only a staging copy.
        list = new ArrayList<String>();
        ArrayList<String> menleiList = new ArrayList<String>();
        for (int i=0;i<menleiString.length;i++){
            menleiList.add(menleiString[i]);
        }
        list.addAll(menleiList);
        // This ArrayAdapter constructor requires the row layout to be a single TextView, and every
        // column uses the same one.
        ArrayAdapter<String> menleiAdapter = new ArrayAdapter<String>(this, R.layout.listview_item_city,list);
        menleiListView.setAdapter(menleiAdapter);

        menleiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh adapter on each tap swaps the second column's content to the chosen
                // top-level entry's names.
                daleiAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.listview_item_city,daleiString[position]);
                daleiListView.setAdapter(daleiAdapter);
                // Stored for the second-column handlers, which read it to index both tables.
                MENLEI_INT = position;
                // Two visible columns split the width, e.g. 1080 pixels gives each 540; the third
                // column's params are left as they were.
                MenleiLayoutParams.width = screenWidth/2;
                DaleiLayoutParams.width = screenWidth/2;
                menleiListView.setLayoutParams(MenleiLayoutParams);
                daleiListView.setLayoutParams(DaleiLayoutParams);
                daleiListView.setVisibility(View.VISIBLE);
                // Hiding the third column keeps old items out of view. Until a second-level row is
                // tapped again, DALEI_INT still refers to the previous top-level entry and could
                // be past the new entry's range.
                zhongleiListView.setVisibility(View.GONE);

            }
        });

        //大类listView
        daleiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Fills the third column from the top-level row chosen earlier, so it relies on
            // MENLEI_INT set by a top-level tap; the second column has no adapter before that.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, top-level row 12 and then second-level row 1 shows
                // zhongleiString[12][1], the item list for the second name of the thirteenth
                // entry.
                zhongleiAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.listview_item_city,zhongleiString[MENLEI_INT][position]);
                zhongleiListView.setAdapter(zhongleiAdapter);
                // Kept so the third-column handler can index
                // zhongleiString[MENLEI_INT][DALEI_INT].
                DALEI_INT = position;
                // Three columns take a third each, e.g. 1080 pixels gives 360; integer division
                // drops the remainder, so 1000 gives 333 each.
                MenleiLayoutParams.width = screenWidth/3;
                DaleiLayoutParams.width = screenWidth/3;
                ZhongleiLayoutParams.width = screenWidth/3;
                menleiListView.setLayoutParams(MenleiLayoutParams);
                daleiListView.setLayoutParams(DaleiLayoutParams);
                zhongleiListView.setLayoutParams(ZhongleiLayoutParams);
                zhongleiListView.setVisibility(View.VISIBLE);
            }
        });

        //大类listView长按
        daleiListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // A long press picks the second-level name itself rather than opening its items.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Same mode lookup as the OK button; single mode returns at once, while the multi
                // modes append to the text box.
                String productsTag = getIntent().getStringExtra(TAG.productsTag());
                // Counts the tags already in the box by splitting on the full-width comma used
                // when appending; e.g. '女装，内衣' gives 2. Java's split drops trailing empty strings,
                // so a trailing comma does not add to the count.
                TAGStart = change_products_input.getText().toString().isEmpty() ? 0 : change_products_input.getText().toString().split("，").length;//按输入框中已有的标签计数
                switch (productsTag){
                    case PRODUCTS_SINGLE:
                        // Single mode returns just this name under the single key, with the single
                        // result code, and closes.
                        bundle.putString(TAG.PRODUCTS_SINGLE(),daleiString[MENLEI_INT][position]);
                        intent.putExtras(bundle);
                        setResult(TAG.PRODUCTS_SINGLE_TAG(),intent);
                        finish();
                        break;
                    case PRODUCTS_MORE:
                        // A pick is allowed while fewer than five tags are present: with 4 it
                        // appends the fifth, and with 5 it shows the toast and leaves the box as
                        // it is.
                        if (TAGStart<TAGNUMBER){
                            if (change_products_input.getText().toString().isEmpty()){
                                // The first tag goes in without a separator; later ones are joined
                                // with the full-width comma, so the count above stays right.
                                change_products_input.setText(daleiString[MENLEI_INT][position]);
                            }else{
                                change_products_input.setText(change_products_input.getText() + "，" +daleiString[MENLEI_INT][position]);
                            }

                            // Kept in step with the box, though each new pick recounts from the
                            // text anyway.
                            ++TAGStart;
                        }else{
                            ToastUtils.Setinfo(getApplicationContext(),"最多选择5个哦",2);
                        }
                        break;
                    // Appends exactly as the previous case; the two differ only in the key and
                    // result code the OK button later uses.
                    case PRODUCTS_MORE_FIND:
                        if (TAGStart<TAGNUMBER){
                            if (change_products_input.getText().toString().isEmpty()){
                                change_products_input.setText(daleiString[MENLEI_INT][position]);
                            }else{
                                change_products_input.setText(change_products_input.getText() + "，" +daleiString[MENLEI_INT][position]);
                            }
                            ++TAGStart;
                        }else{
                            ToastUtils.Setinfo(getApplicationContext(),"最多选择5个哦",2);
                        }
                        break;
                }
                // Returning true consumes the long press, so the item click handler does not also
                // run and open the third column.
                return true;
            }
        });

        //中类listview
        zhongleiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tapping a third-level item picks it, using the two indexes stored by the earlier
            // taps to find its array.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String productsTag = getIntent().getStringExtra(TAG.productsTag());
                // Recounts tags the same way as the long-press handler.
                TAGStart = change_products_input.getText().toString().isEmpty() ? 0 : change_products_input.getText().toString().split("，").length;//按输入框中已有的标签计数
                switch (productsTag){
                    case PRODUCTS_SINGLE:
                        // Single mode returns the item name and closes, just as a second-level
                        // long press does.
                        bundle.putString(TAG.PRODUCTS_SINGLE(),zhongleiString[MENLEI_INT][DALEI_INT][position]);
                        intent.putExtras(bundle);
                        setResult(TAG.PRODUCTS_SINGLE_TAG(),intent);
                        finish();
                        break;
                    case PRODUCTS_MORE:
                        // Same limit of TAGNUMBER: e.g. with '女装，内衣' in the box, the item is
                        // appended as the third tag.
                        if (TAGStart<TAGNUMBER){
                            if (change_products_input.getText().toString().isEmpty()){
                                change_products_input.setText(zhongleiString[MENLEI_INT][DALEI_INT][position]);
                            }else{
                                change_products_input.setText(change_products_input.getText() + "，" +zhongleiString[MENLEI_INT][DALEI_INT][position]);
                            }
                            ++TAGStart;
                        }else{
                            ToastUtils.Setinfo(getApplicationContext(),"最多选择5个哦",2);
                        }
                        break;
                    // Appends the same way as the previous case; only the OK button treats this
                    // mode differently.
                    case PRODUCTS_MORE_FIND:
                        if (TAGStart<TAGNUMBER){
                            if (change_products_input.getText().toString().isEmpty()){
                                change_products_input.setText(zhongleiString[MENLEI_INT][DALEI_INT][position]);
                            }else{
                                change_products_input.setText(change_products_input.getText() + "，" +zhongleiString[MENLEI_INT][DALEI_INT][position]);
                            }
                            ++TAGStart;
                        }else{
                            ToastUtils.Setinfo(getApplicationContext(),"最多选择5个哦",2);
                        }
                        break;
                }

            }
        });
    }
}
