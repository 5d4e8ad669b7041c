/*
 * Models one page of a server response that Gson reads, holding temperature and humidity records
 * along with a page number and a last-page flag. Each record is a flat set of fields copied from
 * JSON. Two getters derive display lines from a record's readings, building each string on the
 * first call and keeping it in a field so later calls return the same text. Readings are held as
 * strings, so the display lines show them verbatim without parsing.
 */
package com.normeno.app.saas.bean.humiture;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HumitureResponseBean {

    /**
     * These default to 0 and false when the response omits them; Gson matches JSON keys to field
     * names, so the flag is read from "isLastPage", not from the setter name.
     */
    private int pageNum;
    private boolean isLastPage;
    /**
     * Stays null if the response has no "list" key, so callers must check it before iterating.
     */
    private ArrayList<HumitureRecordBean> list;

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Returns the held list itself, so changes made to it by a caller show up in this response.
     */
    public ArrayList<HumitureRecordBean> getList() {
        return list;
    }

    public void setList(ArrayList<HumitureRecordBean> list) {
        this.list = list;
    }


    /**
     * Implements Serializable so a record can go through Java serialization; every field goes with
     * it, including the cached display strings.
     */
    public static class HumitureRecordBean implements Serializable {

        /**
         * Fields typed Object take whatever JSON value arrives. With Gson, a number becomes a
         * Double, text a String, an object a map and an array a list, so readers cast to the shape
         * they expect; null stays null.
         */
        private Object rows;
        private Object page;
        private Object sort;
        private Object prefNumber;
        private Object areaSearchPref;
        private Object createUserSearchName;
        private Object startDate;
        private Object endDate;
        /**
         * Int fields like this one read 0 when the key is absent or null in the JSON, which cannot
         * be told apart from a real 0.
         */
        private int periodTimeId;
        /**
         * Readings arrive as text and are not parsed here, so values such as "25.5" or an empty
         * string pass straight into the display lines.
         */
        private String temperature;
        private String humidity;
        /**
         * Holds ids as one string under the key "controMeasuresIds", separate from the int
         * controlMeasuresId below; each is filled only from its own JSON key.
         */
        private String controMeasuresIds;
        private String createDate;

        /**
         * Status strings sit beside their display forms, temperatureStatusName and statusName,
         * which are filled from the response; nothing here derives one from the other.
         */
        private String temperatureStatus;
        private int createUserId;
        /**
         * A plain int copied from the JSON key "yn"; this class applies no meaning to it.
         */
        private int yn;
        private String createTime;
        private String createTimeStr;
        private Object baseVersion;
        private String createUserName;
        private String organSign;
        private String periodTime;
        private String pref;
        private String status;
        private String temperatureStatusName;
        private String facilityName;
        private int controlMeasuresId;
        /**
         * The JSON key "id" lands in this field, and getId and setId expose it under that name;
         * renaming the field keeps the mapping as long as the annotation stays.
         */
        @SerializedName("id")
        private int humidityId;
        private Object areaId;
        /**
         * Values after control measures, used only by getTitleStringAfter; the plain temperature
         * and humidity feed getTitleString.
         */
        private String controlTemperature;
        private String controlHumidity;
        private String controlMeasures;
        private String goodsArea;
        private String goodsAreaName;
        private String facilityPref;
        /**
         * Range bounds kept as text exactly as sent; this class never compares From with To.
         */
        private String fitTemperatureFrom;
        private String fitTemperatureTo;
        private String fitHumidityFrom;
        private String fitHumidityTo;
        private String statusName;
        /**
         * Caches for the two display lines, where null means not built yet. Gson also fills them
         * if the JSON carries keys with these names, and the getters then return that text
         * unchanged.
         */
        private String titleString;
        private String titleStringAfter;

        private Object userIdList;
        private Object updateTime;

        /**
         * Gson maps keys to fields by name, so each key declared as a field here is read when
         * present, and any other key in the record is skipped.
         */
        private Object ids;
        private Object saveOrUpdate;
        private Object facilityPrefOrName;
        private Object doubleWriting;

        public Object getRows() {
            return rows;
        }

        public void setRows(Object rows) {
            this.rows = rows;
        }

        public Object getPage() {
            return page;
        }

        public void setPage(Object page) {
            this.page = page;
        }

        public Object getSort() {
            return sort;
        }

        public void setSort(Object sort) {
            this.sort = sort;
        }

        public Object getPrefNumber() {
            return prefNumber;
        }

        public void setPrefNumber(Object prefNumber) {
            this.prefNumber = prefNumber;
        }

        public Object getAreaSearchPref() {
            return areaSearchPref;
        }

        public void setAreaSearchPref(Object areaSearchPref) {
            this.areaSearchPref = areaSearchPref;
        }

        public Object getCreateUserSearchName() {
            return createUserSearchName;
        }

        public void setCreateUserSearchName(Object createUserSearchName) {
            this.createUserSearchName = createUserSearchName;
        }

        public Object getStartDate() {
            return startDate;
        }

        public void setStartDate(Object startDate) {
            this.startDate = startDate;
        }

        public Object getEndDate() {
            return endDate;
        }

        public void setEndDate(Object endDate) {
            this.endDate = endDate;
        }

        public int getId() {
            return humidityId;
        }

        /**
         * Writes humidityId, which Gson writes back under "id" when the record is serialized to
         * JSON.
         */
        public void setId(int id) {
            this.humidityId = id;
        }

        public String getPref() {
            return pref;
        }

        public void setPref(String pref) {
            this.pref = pref;
        }

        public int getPeriodTimeId() {
            return periodTimeId;
        }

        public void setPeriodTimeId(int periodTimeId) {
            this.periodTimeId = periodTimeId;
        }

        public String getPeriodTime() {
            return periodTime;
        }

        public void setPeriodTime(String periodTime) {
            this.periodTime = periodTime;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public int getControlMeasuresId() {
            return controlMeasuresId;
        }

        public void setControlMeasuresId(int controlMeasuresId) {
            this.controlMeasuresId = controlMeasuresId;
        }

        public String getControlMeasures() {
            return controlMeasures;
        }

        public void setControlMeasures(String controlMeasures) {
            this.controlMeasures = controlMeasures;
        }

        public String getControlTemperature() {
            return controlTemperature;
        }

        public void setControlTemperature(String controlTemperature) {
            this.controlTemperature = controlTemperature;
        }

        public String getControlHumidity() {
            return controlHumidity;
        }

        public void setControlHumidity(String controlHumidity) {
            this.controlHumidity = controlHumidity;
        }

        public String getFitTemperatureFrom() {
            return fitTemperatureFrom;
        }

        public void setFitTemperatureFrom(String fitTemperatureFrom) {
            this.fitTemperatureFrom = fitTemperatureFrom;
        }

        public String getFitTemperatureTo() {
            return fitTemperatureTo;
        }

        public void setFitTemperatureTo(String fitTemperatureTo) {
            this.fitTemperatureTo = fitTemperatureTo;
        }

        public String getFitHumidityFrom() {
            return fitHumidityFrom;
        }

        public void setFitHumidityFrom(String fitHumidityFrom) {
            this.fitHumidityFrom = fitHumidityFrom;
        }

        public String getFitHumidityTo() {
            return fitHumidityTo;
        }

        public void setFitHumidityTo(String fitHumidityTo) {
            this.fitHumidityTo = fitHumidityTo;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public void setCreateUserName(String createUserName) {
            this.createUserName = createUserName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getYn() {
            return yn;
        }

        public void setYn(int yn) {
            this.yn = yn;
        }

        public String getGoodsArea() {
            return goodsArea;
        }

        public void setGoodsArea(String goodsArea) {
            this.goodsArea = goodsArea;
        }

        public String getGoodsAreaName() {
            return goodsAreaName;
        }

        public void setGoodsAreaName(String goodsAreaName) {
            this.goodsAreaName = goodsAreaName;
        }

        public Object getBaseVersion() {
            return baseVersion;
        }

        public void setBaseVersion(Object baseVersion) {
            this.baseVersion = baseVersion;
        }

        public String getOrganSign() {
            return organSign;
        }

        public void setOrganSign(String organSign) {
            this.organSign = organSign;
        }

        public Object getIds() {
            return ids;
        }

        public void setIds(Object ids) {
            this.ids = ids;
        }

        public Object getUserIdList() {
            return userIdList;
        }

        public void setUserIdList(Object userIdList) {
            this.userIdList = userIdList;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTemperatureStatus() {
            return temperatureStatus;
        }

        public void setTemperatureStatus(String temperatureStatus) {
            this.temperatureStatus = temperatureStatus;
        }

        public String getControMeasuresIds() {
            return controMeasuresIds;
        }

        public void setControMeasuresIds(String controMeasuresIds) {
            this.controMeasuresIds = controMeasuresIds;
        }

        public Object getAreaId() {
            return areaId;
        }

        public void setAreaId(Object areaId) {
            this.areaId = areaId;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public Object getDoubleWriting() {
            return doubleWriting;
        }

        public void setDoubleWriting(Object doubleWriting) {
            this.doubleWriting = doubleWriting;
        }

        public Object getSaveOrUpdate() {
            return saveOrUpdate;
        }

        public void setSaveOrUpdate(Object saveOrUpdate) {
            this.saveOrUpdate = saveOrUpdate;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getTemperatureStatusName() {
            return temperatureStatusName;
        }

        public void setTemperatureStatusName(String temperatureStatusName) {
            this.temperatureStatusName = temperatureStatusName;
        }

        public String getFacilityPref() {
            return facilityPref;
        }

        public void setFacilityPref(String facilityPref) {
            this.facilityPref = facilityPref;
        }

        public String getFacilityName() {
            return facilityName;
        }

        public void setFacilityName(String facilityName) {
            this.facilityName = facilityName;
        }

        public Object getFacilityPrefOrName() {
            return facilityPrefOrName;
        }

        public void setFacilityPrefOrName(Object facilityPrefOrName) {
            this.facilityPrefOrName = facilityPrefOrName;
        }

        /**
         * Builds the line once: temperature or "-", then "℃" and three spaces, then humidity or
         * "-", then "%". For example, temperature "25" with humidity null gives "25℃   -%", and
         * both empty give "-℃   -%".
         */
        public String getTitleString() {
            // The cache is checked first, so a setTemperature or setHumidity call after the first
            // build leaves the returned text unchanged.
            if (titleString == null) {
                StringBuilder builder = new StringBuilder();
                // TextUtils.isEmpty treats both null and "" as empty, so a missing reading and a
                // blank one both show "-".
                if (TextUtils.isEmpty(temperature)) {
                    builder.append("-");
                } else {
                    builder.append(temperature);
                }
                // The three spaces separate the two readings; both getters use this same layout.
                builder.append("℃   ");
                if (TextUtils.isEmpty(humidity)) {
                    builder.append("-");
                } else {
                    builder.append(humidity);
                }
                builder.append("%");
                titleString = builder.toString();
            }
            return titleString;
        }

        /**
         * Uses the same layout as getTitleString but takes controlTemperature and controlHumidity,
         * so "18" and "55" give "18℃   55%".
         */
        public String getTitleStringAfter() {
            // Cached in its own field, apart from titleString, so building one line never builds
            // or resets the other.
            if (titleStringAfter == null) {
                StringBuilder builder = new StringBuilder();
                if (TextUtils.isEmpty(controlTemperature)) {
                    builder.append("-");
                } else {
                    builder.append(controlTemperature);
                }
                builder.append("℃   ");
                if (TextUtils.isEmpty(controlHumidity)) {
                    builder.append("-");
                } else {
                    builder.append(controlHumidity);
                }
                builder.append("%");
                titleStringAfter = builder.toString();
            }
            return titleStringAfter;
        }
    }

}
