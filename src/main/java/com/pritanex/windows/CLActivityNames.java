/*
 * Lists the screens ActivityStack can open. Each constant holds an Activity class (none for NONE),
 * that class's simple name and a numeric ID. The constructor takes the ID from the running count
 * in ActivityIdCounter. A static block then indexes all constants by name and by ID, so
 * getEnumWithName and getEnumWithID can find a constant from an Activity's class name or from its
 * ID. ActivityStack uses the name lookup to map running Activities and uses the class to build
 * Intents.
 */
package com.pritanex.windows;

import android.util.SparseArray;

import com.pritanex.activities.audit.CLAffiliatedUnitsActivity;
import com.pritanex.activities.audit.CLAuditMaterialActivity;
import com.pritanex.activities.audit.CLAuthenticationProcessingActivity;
import com.pritanex.activities.audit.CLAutographActivtiy;
import com.pritanex.activities.audit.CLCertificateActivity;
import com.pritanex.activities.audit.CLFullNameActivity;
import com.pritanex.activities.audit.CLGenderActivity;
import com.pritanex.activities.audit.CLLanguagesActivity;
import com.pritanex.activities.audit.CLWizardActivity;
import com.pritanex.activities.bill.CLAddCreditCardActivity;
import com.pritanex.activities.bill.CLBillingDetailsActivity;
import com.pritanex.activities.bill.CLCreditCardListActivity;
import com.pritanex.activities.bill.CLWithdrawalsActivity;
import com.pritanex.activities.chat.CLChatActivity;
import com.pritanex.activities.dateselection.CLDateSelectionActivity;
import com.pritanex.activities.evaluate.CLEvaluateActivity;
import com.pritanex.activities.guide_card.CLGuideCardActivity;
import com.pritanex.activities.guidelines.CLGuidelinesActivity;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.pritanex.activities.label.CLAddLabelActivtiy;
import com.pritanex.activities.label.CLMyLabelActivtiy;
import com.pritanex.activities.linkaddress.CLModifyUrlActivity;
import com.pritanex.activities.local.detail.CLAccommodationDetailActivity;
import com.pritanex.activities.local.detail.CLDeliciousFoodDetailActivity;
import com.pritanex.activities.local.detail.CLFunDetailActivity;
import com.pritanex.activities.local.detail.CLRouteDetailActivity;
import com.pritanex.activities.local.detail.CLSceneryDetailActivity;
import com.pritanex.activities.login.CLLoginWebActivity;
import com.pritanex.activities.login.CLRegisterPasswordWebActivity;
import com.pritanex.activities.login.CLRegisterPhoneWebActivity;
import com.pritanex.activities.login.CLRetrievePasswordWebActivity;
import com.pritanex.activities.maps.CLBaiDuMapsActivity;
import com.pritanex.activities.maps.CLGoogleMapsActivity;
import com.pritanex.activities.orders.CLJourneyEndActivity;
import com.pritanex.activities.orders.CLOrderDetailActivity;
import com.pritanex.activities.orders.CLOrdersActivity;
import com.pritanex.activities.orders.CLOrdersSummaryActivity;
import com.pritanex.activities.personal_data.CLGraduatedActivity;
import com.pritanex.activities.personal_data.CLLanguageSkillsActivity;
import com.pritanex.activities.personal_data.CLLearnSpecializedActivity;
import com.pritanex.activities.personal_data.CLPersonalDataActivity;
import com.pritanex.activities.personal_homepage.CLEditHomepageActivity;
import com.pritanex.activities.personal_homepage.CLHomepageNewsActivity;
import com.pritanex.activities.setting.CLSettingActivity;
import com.pritanex.activities.space.CLPublishPostActivity;
import com.pritanex.activities.space.CLSpaceActivity;
import com.pritanex.activities.writegroom.CLWriteBeautyGroomActivity;
import com.pritanex.activities.writegroom.CLWriteCateGroomActivity;
import com.pritanex.activities.writegroom.CLWriteLiveGroomActivity;
import com.pritanex.activities.writegroom.CLWritePloyGroomActivity;
import com.pritanex.baseclass.CLBaseWebViewActivity;
import com.picture.CLAlbumActivity;
import com.picture.CLGalleryActivity;
import com.picture.CLImageFileActivity;
import com.picture.CLPreviewActivity;
import com.picture.CLShowAllPhotoActivity;

import java.util.EnumSet;
import java.util.HashMap;

public enum CLActivityNames
{
    // 全局页面
    NONE(null), // 结束页面用的
    /**
     * NONE has no class and an empty name, so ActivityStack launches nothing for it.
     */
    HOME_PAGE_ACTIVITY(CLHomePageActivity2.class), // 首页
    BROWESER(CLBaseWebViewActivity.class), // 带返回参数的浏览器页面
    RETRIEVE_PASSWORD_WEB(CLRetrievePasswordWebActivity.class), // 找回(重置)密码
    LOGINWEB(CLLoginWebActivity.class),// 登陆
    REGISTERPASSWORDWEB(CLRegisterPasswordWebActivity.class),// 注册
    CHAT_ACTIVITY(CLChatActivity.class), // 聊天界面
    IMAGEFILE(CLImageFileActivity.class), // 照片页面
    ALBUM(CLAlbumActivity.class), // 相册
    SHOWALLPHOTO(CLShowAllPhotoActivity.class), //显示所有图片
    GALLERY(CLGalleryActivity.class),//相册
    CLPREVIEWACTIVITY(CLPreviewActivity.class),//照片预览
    CLROUTEDETAILACTIVITY(CLRouteDetailActivity.class),//线路详细信息
    CLDELICIOUSFOODDETAILACTIVITY(CLDeliciousFoodDetailActivity.class),//美食详细信息
    CLACCOMMODATIONDETAILACTIVITY(CLAccommodationDetailActivity.class),//住宿详细信息 
    CLSCENERYDETAILACTIVITY(CLSceneryDetailActivity.class),//景区详细信息
    CLFUNDETAILACTIVITY(CLFunDetailActivity.class),//娱乐详细信息
    DATESELECTIONACTIVITY(CLDateSelectionActivity.class),//日历
    GOOGLEMAPSACTIVITY(CLGoogleMapsActivity.class),//GOOGLE地图
    BAIDUMAPSACTIVITY(CLBaiDuMapsActivity.class),//百度地图
    ORDERS_ACTIVITY(CLOrdersActivity.class),//订单列表
    ORDER_DETAIL_ACTIVITY(CLOrderDetailActivity.class),//订单详情
    ADDLABELACTIVTIY(CLAddLabelActivtiy.class),//添加标签
    PERSONAL_HOMEPAGE_ACTIVITY(CLEditHomepageActivity.class),//个人主页
    HOMEPAGE_NEWS_ACTIVITY(CLHomepageNewsActivity.class),//后台配置
    MY_LABEL_ACTIVTIY(CLMyLabelActivtiy.class),//我的标签页
    EVALUATE_ACTIVITY(CLEvaluateActivity.class),//评价界面
    AUDIT_MATERIAL_ACTIVITY(CLAuditMaterialActivity.class),//审核资料 
    FULL_NAME_ACTIVITY(CLFullNameActivity.class),//审核资料-姓名
    GENDER_ACTIVITY(CLGenderActivity.class),//审核资料-性别
    AUTOGRAPH_ACTIVTIY(CLAutographActivtiy.class),//个性签名
    CERTIFICATE_ACTIVITY(CLCertificateActivity.class),//添加证书
    WIZARD_ACTIVITY(CLWizardActivity.class),//申请向导
    PERSONAL_DATA_ACTIVITY(CLPersonalDataActivity.class),//个人资料
    LEARN_SPECIALIZED_ACTIVITY(CLLearnSpecializedActivity.class),//上大学-学校专业
    GRADUATED_ACTIVITY(CLGraduatedActivity.class),//毕业以后
    LANGUAGE_SKILLS_ACTIVITY(CLLanguageSkillsActivity.class),//语言能力
    WRITE_CATE_GROOM_ACTIVITY(CLWriteCateGroomActivity.class),//写美食推荐
    PUBLISH_POST_ACTIVITY(CLPublishPostActivity.class),//发布主题帖
    SPACE_ACTIVITY(CLSpaceActivity.class),//圈子
    GUIDE_CARD_ACTIVITY(CLGuideCardActivity.class),//向导卡
    BILLING_DETAILS_ACTIVITY(CLBillingDetailsActivity.class),//交易明细
    WITHDRAWALS_ACTIVITY(CLWithdrawalsActivity.class),//提现
    CREDIT_CARDLIST_ACTIVITY(CLCreditCardListActivity.class),//信用卡列表(选择信用卡)
    ADD_CREDIT_CARD_ACTIVITY(CLAddCreditCardActivity.class),//添加信用卡
    SETTING_ACTIVITY(CLSettingActivity.class),//设置
    GUIDELINES_ACTIVITY(CLGuidelinesActivity.class),//向导守则
    JOURNEY_END_ACTIVITY(CLJourneyEndActivity.class),//向导行程结束确认
    WRITE_BEAUTY_GROOM_ACTIVITY(CLWriteBeautyGroomActivity.class),//写景点推荐
    WRITE_LIVE_GROOM_ACTIVITY(CLWriteLiveGroomActivity.class),//写住宿推荐
    WRITE_PLOY_GROOM_ACTIVITY(CLWritePloyGroomActivity.class),//写玩乐推荐
    ORDERS_SUMMARY_ACTIVITY(CLOrdersSummaryActivity.class),//订单小结
    MODIFY_URL_ACTIVITY(CLModifyUrlActivity.class),//编辑URL
    REGISTERPHONEWEB(CLRegisterPhoneWebActivity.class),//手机号注册
    AFFILIATED_UNITS_ACTIVITY(CLAffiliatedUnitsActivity.class), //用人单位
    LANGUAGES_ACTIVITY(CLLanguagesActivity.class), //语言
    AUTHENTICATION_PROCESSING_ACTIVITY(CLAuthenticationProcessingActivity.class);// 认证中

    /**
     * IDs follow declaration order because constants are constructed one after another in that
     * order. Adding a constant anywhere but the end shifts the ID of every constant after it.
     */
    public final int activityID; // 标记ID,经过sparseArray
    /**
     * Key for configClassNameMap, and what ActivityStack matches against
     * getClass().getSimpleName().
     */
    final String activityName; // 页面的名称,经过HashMap
    final Class<?> activityClass; // 页面的类

    /**
     * These maps are initialized after the constants, because static initializers run in textual
     * order and the constants come first. That is why they are filled in the static block: in the
     * constructor they would still be null.
     */
    private static HashMap<String, CLActivityNames> configClassNameMap = new HashMap<String, CLActivityNames>();
    private static SparseArray<CLActivityNames> configIDMap = new SparseArray<CLActivityNames>();

    private CLActivityNames(Class<?> viewClass)
    // 这个没啥,一个配置项的init函数
    {
        if (viewClass != null)
        {
            this.activityName = viewClass.getSimpleName();
            this.activityClass = viewClass;
        }
        else
        {
            this.activityName = "";
            this.activityClass = null;
        }
        // An enum constructor may not read the enum's own non-constant static fields, so the
        // running count lives in ActivityIdCounter. Each constant takes the current value and then
        // increments it.
        activityID = ActivityIdCounter.nextId;
        ActivityIdCounter.nextId++;
    }

    /**
     * 按名称和ID为所有配置项建立索引
     */
    static
    {
        // EnumSet.allOf yields constants in declaration order. If two constants had the same
        // simple name, the later one would replace the earlier one in configClassNameMap.
        for (CLActivityNames config : EnumSet.allOf(CLActivityNames.class))
        {
            configClassNameMap.put(config.activityName, config);
            // append suits keys that rise, which holds here because IDs grow in declaration order.
            configIDMap.append(config.activityID, config);
        }
    }

    /**
     * 此函数,可以根据ID,获取一个配置项
     * 
     * @param id 配置项ID
     */
    public static CLActivityNames getEnumWithID(int id)
    {
        // Returns null for an ID that no constant holds.
        return configIDMap.get(id);
    }

    /**
     * 此函数,可以根据名字,获取一个配置项
     * 
     * @param className 配置项的ClassName
     * @return
     */
    public static CLActivityNames getEnumWithName(String className)
    {
        // Returns null for a class name with no constant, and ActivityStack then works with a null
        // name.
        return configClassNameMap.get(className);
    }
}
