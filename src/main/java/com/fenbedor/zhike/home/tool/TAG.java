/*
 * Shared names for intent extras, and request codes for the address, industry, product and client
 * screens. As GetIndustryProductActivity uses them, one string is both the mode value sent to a
 * chooser and the extra name its result comes back under.
 */
package com.fenbedor.zhike.home.tool;

//页面跳转的参数名与请求码
public class TAG {
    //地区选择
    public static String addressTag() { return "ADDRESS"; }
    public static String ADDRESS_MORE() { return "ADDRESS_MORE"; }
    /**
     * The request codes in this class are all distinct (2–7 and 10–12), so one onActivityResult
     * can tell the callers apart.
     */
    public static int ADDRESS_MORE_TAG() { return 2; }
    public static String ADDRESS_MORE_PROVICE() { return "ADDRESS_MORE_PROVICE"; }
    public static String ADDRESS_MORE_CITY() { return "ADDRESS_MORE_CITY"; }

    //行业选择
    public static String industryTag() { return "INDUSTRY"; }
    /**
     * GetIndustryProductActivity sends this under industryTag for "my industry" and INDYUSTRY_MORE
     * for the industry being sought.
     */
    public static String INDYUSTRY_SINGLE() { return "INDYUSTRY_SINGLE"; }
    public static int INDYUSTRY_SINGLE_TAG() { return 3; }
    public static String INDYUSTRY_MORE() { return "INDYUSTRY_MORE"; }
    public static int INDYUSTRY_MORE_TAG() { return 4; }

    //产品选择
    public static String productsTag() { return "PRODUCTS"; }
    public static String PRODUCTS_SINGLE() { return "PRODUCTS_SINGLE"; }
    public static int PRODUCTS_SINGLE_TAG() { return 5; }
    public static String PRODUCTS_MORE() { return "PRODUCTS_MORE"; }
    public static int PRODUCTS_MORE_TAG() { return 6; }
    /**
     * Used for the products being sought, while PRODUCTS_MORE is used for the user's own products.
     */
    public static String PRODUCTS_MORE_FIND() { return "PRODUCTS_MORE_FIND"; }
    public static int PRODUCTS_MORE_FIND_TAG() { return 7; }

    //客户管理
    public static String MANAGER_CLIENT_COMPANY_GENJIN_WRITE() { return "MANAGER_CLIENT_COMPANY_GENJIN_WRITE"; }
    public static int MANAGER_CLIENT_COMPANY_GENJIN_WRITE_TAG() { return 10; }
    public static String MANAGER_CLIENT_COMPANY_EDIT() { return "MANAGER_CLIENT_COMPANY_EDIT"; }
    public static int MANAGER_CLIENT_COMPANY_EDIT_TAG() { return 11; }
    public static String MANAGER_CLIENT_COMPANY_NEW() { return "MANAGER_CLIENT_COMPANY_NEW"; }
    public static int MANAGER_CLIENT_COMPANY_NEW_TAG() { return 12; }
}
