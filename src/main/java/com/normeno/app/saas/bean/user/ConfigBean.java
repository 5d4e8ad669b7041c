/*
 * Holds a configuration record as a plain mutable bean: a business type number, an organ sign, and
 * nested data that leads through DataBean and AppSystemConfigBean to one stock show type string.
 */
package com.normeno.app.saas.bean.user;

public class ConfigBean {

    private int     bizType;
    private String  organSign;
    private DataBean data;

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getOrganSign() {
        return organSign;
    }

    public void setOrganSign(String organSign) {
        this.organSign = organSign;
    }

    /**
     * Returns null until setData runs, so reading the stock show type needs a null check at each
     * nesting level.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private AppSystemConfigBean appSystemConfig;

        public AppSystemConfigBean getAppSystemConfig() {
            return appSystemConfig;
        }

        public void setAppSystemConfig(AppSystemConfigBean appSystemConfig) {
            this.appSystemConfig = appSystemConfig;
        }

        public static class AppSystemConfigBean {

            /**
             * Kept as a string and never parsed here; getStockShowType returns it exactly as set.
             */
            private String stockShowType;

            public String getStockShowType() {
                return stockShowType;
            }

            public void setStockShowType(String stockShowType) {
                this.stockShowType = stockShowType;
            }
        }
    }
}
