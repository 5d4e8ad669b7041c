package com.normeno.app.saas.bean.home;

/**
 * One store of the headquarters' store list; keyText is the search text the list highlights in
 * the store name.
 */
public class HomeSearchResult {
    private String drugstoreName;
    private String organSign;
    private String keyText = "";

    public String getDrugstoreName() {
        return drugstoreName;
    }

    public String getOrganSign() {
        return organSign;
    }

    public String getKeyText() {
        return keyText;
    }

    public void setKeyText(String keyText) {
        this.keyText = keyText;
    }
}
