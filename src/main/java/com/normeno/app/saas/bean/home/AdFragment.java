package com.normeno.app.saas.bean.home;

/**
 * One ad creative; materialUrl is its image, linkUrl the page a tap on it opens.
 */
public class AdFragment {

    private String materialUrl;
    private String linkUrl;

    public String getMaterialUrl() {
        return materialUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
