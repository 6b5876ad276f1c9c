/*
 * Builds lookup maps once, in the private constructor, from three static tables. Province and city
 * codes map to names, city names map to codes, and districts are keyed by "cityCode/name". lookup
 * serves both directions from one key. getDistrictCode and getProvinceCode derive parent codes
 * from code prefixes. Every miss returns "" rather than null.
 */
package com.pritanex.region;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 行政区划代码（GB/T 2260）查询：全部省级区划、主要城市及其部分市辖区。
 * 省级代码为 "xx0000"，地级市为 "xxxx00"，区县为6位完整代码。
 */
public class RegionLookup {

    /**
     * Created on the first getInstance call.
     */
    private static RegionLookup instance;

    /**
     * Each province code ends in "0000"; getProvinceCode depends on this form.
     */
    private static final String[][] PROVINCES = {
            { "110000", "北京市" }, { "120000", "天津市" }, { "130000", "河北省" }, { "140000", "山西省" },
            { "150000", "内蒙古自治区" }, { "210000", "辽宁省" }, { "220000", "吉林省" }, { "230000", "黑龙江省" },
            { "310000", "上海市" }, { "320000", "江苏省" }, { "330000", "浙江省" }, { "340000", "安徽省" },
            { "350000", "福建省" }, { "360000", "江西省" }, { "370000", "山东省" }, { "410000", "河南省" },
            { "420000", "湖北省" }, { "430000", "湖南省" }, { "440000", "广东省" }, { "450000", "广西壮族自治区" },
            { "460000", "海南省" }, { "500000", "重庆市" }, { "510000", "四川省" }, { "520000", "贵州省" },
            { "530000", "云南省" }, { "540000", "西藏自治区" }, { "610000", "陕西省" }, { "620000", "甘肃省" },
            { "630000", "青海省" }, { "640000", "宁夏回族自治区" }, { "650000", "新疆维吾尔自治区" },
            { "710000", "台湾省" }, { "810000", "香港特别行政区" }, { "820000", "澳门特别行政区" },
    };

    /** 城市；直辖市用其 "市辖区" 代码 */
    private static final String[][] CITIES = {
            { "110100", "北京市" }, { "120100", "天津市" }, { "310100", "上海市" }, { "500100", "重庆市" },
            { "130100", "石家庄市" }, { "140100", "太原市" }, { "150100", "呼和浩特市" }, { "210100", "沈阳市" },
            { "210200", "大连市" }, { "220100", "长春市" }, { "230100", "哈尔滨市" }, { "320100", "南京市" },
            { "320200", "无锡市" }, { "320500", "苏州市" }, { "330100", "杭州市" }, { "330200", "宁波市" },
            { "340100", "合肥市" }, { "350100", "福州市" }, { "350200", "厦门市" }, { "360100", "南昌市" },
            { "370100", "济南市" }, { "370200", "青岛市" }, { "410100", "郑州市" }, { "420100", "武汉市" },
            { "430100", "长沙市" }, { "440100", "广州市" }, { "440300", "深圳市" }, { "440400", "珠海市" },
            { "450100", "南宁市" }, { "450300", "桂林市" }, { "460100", "海口市" }, { "460200", "三亚市" },
            { "510100", "成都市" }, { "520100", "贵阳市" }, { "530100", "昆明市" }, { "530700", "丽江市" },
            { "540100", "拉萨市" }, { "610100", "西安市" }, { "620100", "兰州市" }, { "630100", "西宁市" },
            { "640100", "银川市" }, { "650100", "乌鲁木齐市" },
    };

    /** 区县：代码、名称；所属城市由代码前4位得出 */
    private static final String[][] DISTRICTS = {
            { "110101", "东城区" }, { "110102", "西城区" }, { "110105", "朝阳区" }, { "110106", "丰台区" },
            { "110107", "石景山区" }, { "110108", "海淀区" },
            { "310101", "黄浦区" }, { "310104", "徐汇区" }, { "310105", "长宁区" }, { "310106", "静安区" },
            { "310107", "普陀区" }, { "310109", "虹口区" }, { "310110", "杨浦区" }, { "310115", "浦东新区" },
            { "440103", "荔湾区" }, { "440104", "越秀区" }, { "440105", "海珠区" }, { "440106", "天河区" },
            { "440111", "白云区" },
            { "440303", "罗湖区" }, { "440304", "福田区" }, { "440305", "南山区" }, { "440306", "宝安区" },
            { "440307", "龙岗区" },
            { "420102", "江岸区" }, { "420103", "江汉区" }, { "420104", "硚口区" }, { "420105", "汉阳区" },
            { "420106", "武昌区" }, { "420111", "洪山区" },
    };

    /** 城市名 → 城市代码 */
    private final Map<String, String> cityCodes = new HashMap<String, String>();
    /** 代码 → 名称（省与城市） */
    private final Map<String, String> names = new HashMap<String, String>();
    /** 城市代码/区县名 → 区县代码 */
    private final Map<String, String> districtCodes = new HashMap<String, String>();

    /**
     * The tables are built only once, on this first creation.
     */
    public static RegionLookup getInstance() {
        if (instance == null) {
            instance = new RegionLookup();
        }
        return instance;
    }

    private RegionLookup() {
        // Provinces and cities share the names map without clashing. For example, "110000" and
        // "110100" both map to "北京市", while cityCodes maps "北京市" only to "110100".
        for (String[] province : PROVINCES) {
            names.put(province[0], province[1]);
        }
        for (String[] city : CITIES) {
            cityCodes.put(city[1], city[0]);
            names.put(city[0], city[1]);
        }
        for (String[] district : DISTRICTS) {
            // The key is the first four digits plus "00", a slash and the name. For example,
            // "420106" "武昌区" is stored under "420100/武昌区".
            districtCodes.put(district[0].substring(0, 4) + "00/" + district[1], district[0]);
        }
    }

    /**
     * 城市名得城市代码（"武汉市" 或 "武汉" 得 "420100"）；代码得名称（"420000" 得 "湖北省"）；查不到返回 ""
     */
    public String lookup(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // The order is: code to name, then exact city name, then the name with "市" added. For
        // example, "武汉" misses the first two and matches "武汉市", giving "420100". Province names
        // and district codes are not keys here, so they give "".
        String value = names.get(key);
        if (value == null) {
            value = cityCodes.get(key);
        }
        if (value == null) {
            value = cityCodes.get(key + "市");
        }
        return value != null ? value : "";
    }

    /**
     * 城市下的区县代码，如 ("420100", "武昌区") 得 "420106"；查不到返回 ""
     */
    public String getDistrictCode(String cityCode, String district) {
        if (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(district)) {
            return "";
        }
        // cityCode must be in the "xxxx00" form used when building the keys. For example,
        // ("110100", "海淀区") gives "110108".
        String code = districtCodes.get(cityCode + "/" + district);
        return code != null ? code : "";
    }

    /**
     * 城市所属省级区划的代码，如 "420100" 得 "420000"；查不到返回 ""
     */
    public String getProvinceCode(String cityCode) {
        if (TextUtils.isEmpty(cityCode) || cityCode.length() < 2) {
            return "";
        }
        // The first two digits are used, so a province, city or district code all map to their
        // province. For example, "440305" gives "440000", and an unknown prefix gives "".
        String code = cityCode.substring(0, 2) + "0000";
        return names.containsKey(code) ? code : "";
    }
}
