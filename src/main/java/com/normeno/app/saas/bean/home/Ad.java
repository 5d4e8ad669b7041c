package com.normeno.app.saas.bean.home;

import java.util.List;

/**
 * The start-up ad: the fragments the server returns, and the local path of the cached image
 * ("" while none is cached).
 */
public class Ad {

    private List<AdFragment> fragmentList;
    private String path = "";

    public List<AdFragment> getFragmentList() {
        return fragmentList;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
