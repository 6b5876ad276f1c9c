// Stand-in for the maker's com.ebo800.website library: the saved list of server sites, JSON {"list":[...]}.
package com.ebo800.website;

import java.util.List;

public class CLWebSiteListDataInfo {

    private List<CLWebSiteDataInfo> list;

    public List<CLWebSiteDataInfo> getList() {
        return list;
    }
}
