/*
 * Read-only name and employeeId; employeeId is an Integer, so it may be null.
 */
package com.normeno.app.saas.bean.check;

/**
 * 盘点审核人
 */
public class CheckUserBean {
    private String name;
    private Integer employeeId;

    public String getName() {
        return name;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }
}
