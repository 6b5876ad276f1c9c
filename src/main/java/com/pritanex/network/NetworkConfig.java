package com.pritanex.network;

/**
 * 服务器地址配置。启动时AppUtil.refreshServerConfig()用保存的第一个站点
 * （PreferenceUtil.getWebSiteList()）填写，切换地址页面CLModifyUrlActivity用所选站点填写。
 * 站点各值对应：WEB_ROOT→apiBaseUrl，WEB_PAGE_ROOT→webBaseUrl，MATCH_PAPTH→htmlBaseUrl，
 * PHP_ROOT→phpBaseUrl，IMG_ROOT→baseUrl，OSS_UPLOAD_PAPTH→ossEndpoint，SOCKET_SERVER→socketServer。
 */
public class NetworkConfig {

    /** 接口根地址，GuideUrls在其后接"/travel/..."，末尾不带"/" */
    public static String apiBaseUrl = "";

    /** 网页根地址，PageUrls在其后接"/travel/view/..."，末尾不带"/" */
    public static String webBaseUrl = "";

    /** 静态页面地址，其后接已编码的路径"view%2Fcommon%2Fhtml%2F..." */
    public static String htmlBaseUrl = "";

    /** php接口根地址，其后接"yiyouinterface/..."，末尾带"/" */
    public static String phpBaseUrl = "";

    /** 图片根地址，相对路径的图片加在其前 */
    public static String baseUrl = "";

    /** 对象存储（OSS）地址，对象地址为 ossEndpoint + "/" + objectKey */
    public static String ossEndpoint = "";

    /** 长连接服务器地址 "host:port" */
    public static String socketServer = "";

    /** 站点的上传路径 */
    public static String uploadPath = "";
}
