/*
 * Holds one site's root addresses and paths as plain strings with getters only. Nothing here sets
 * the fields, so each stays null unless the JSON carries that key.
 */
package com.ebo800.website;

/**
 * One server site (read by Gson from the saved "web_site_list" preference); the field names are
 * the JSON keys.
 */
public class CLWebSiteDataInfo {

    /**
     * Gson matches these field names to the JSON keys as they stand, including MATCH_PAPTH and
     * UPLOAD_PAPTH. Renaming a field stops its key from being read.
     */
    private String SOCKET_SERVER;
    private String PHP_ROOT;
    private String WEB_PAGE_ROOT;
    private String WEB_ROOT;
    private String IMG_ROOT;
    private String MATCH_PAPTH;
    private String UPLOAD_PAPTH;
    private String OSS_UPLOAD_PAPTH;

    public String getSOCKET_SERVER() {
        return SOCKET_SERVER;
    }

    public String getPHP_ROOT() {
        return PHP_ROOT;
    }

    public String getWEB_PAGE_ROOT() {
        return WEB_PAGE_ROOT;
    }

    public String getWEB_ROOT() {
        return WEB_ROOT;
    }

    public String getIMG_ROOT() {
        return IMG_ROOT;
    }

    public String getMATCH_PAPTH() {
        return MATCH_PAPTH;
    }

    public String getUPLOAD_PAPTH() {
        return UPLOAD_PAPTH;
    }

    public String getOSS_UPLOAD_PAPTH() {
        return OSS_UPLOAD_PAPTH;
    }
}
