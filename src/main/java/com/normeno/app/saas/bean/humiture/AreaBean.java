package com.normeno.app.saas.bean.humiture;

/**
 * One temperature/humidity area of the filter list: its id and the name shown. The entry the
 * presenter appends for "all areas" has a null id.
 */
public class AreaBean {

    private String id;
    private String viewName;

    public AreaBean(String viewName, String id) {
        this.viewName = viewName;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getViewName() {
        return viewName;
    }
}
