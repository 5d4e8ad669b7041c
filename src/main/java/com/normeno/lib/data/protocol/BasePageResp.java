/*
 * Gson fills this page holder from the reply; there are only getters, so the fields are set by
 * reflection.
 */
package com.normeno.lib.data.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list: {"list": [...], "pageNum", "pageSize", "total", "isLastPage"}.
 */
public class BasePageResp<T> {

    /**
     * Starts empty, so a reply without a "list" field gives an empty list rather than null.
     */
    private List<T> list = new ArrayList<>();
    private int pageNum;
    private int pageSize;
    private int total;
    private boolean isLastPage;

    public List<T> getList() {
        return list;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public boolean isLastPage() {
        return isLastPage;
    }
}
