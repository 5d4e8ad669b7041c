package com.normeno.app.saas.bean.home;

/**
 * One ad creative; materialUrl is its image.
 */
public class AdFragment {

    private String materialUrl;

    public String getMaterialUrl() {
        return materialUrl;
    }
}
