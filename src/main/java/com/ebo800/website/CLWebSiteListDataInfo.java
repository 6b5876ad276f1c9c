package com.ebo800.website;

import java.util.List;

/**
 * The saved list of server sites, JSON {"list":[...]}.
 */
public class CLWebSiteListDataInfo {

    private List<CLWebSiteDataInfo> list;

    public List<CLWebSiteDataInfo> getList() {
        return list;
    }
}
