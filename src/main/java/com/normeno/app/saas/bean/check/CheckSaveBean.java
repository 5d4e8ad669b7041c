/*
 * A read-only holder for planningPref, with no setter or constructor.
 */
package com.normeno.app.saas.bean.check;

/**
 * 暂存结果：服务端为盘点单生成的编号
 */
public class CheckSaveBean {
    private String planningPref;

    public String getPlanningPref() {
        return planningPref;
    }
}
