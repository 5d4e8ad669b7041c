/*
 * Stand-in for the store back office (see BackOffice): temperature and humidity records. Each store
 * (or head office) has its monitored areas, each with its device, suitable ranges and the day its
 * records began; a record is one area's reading at one of the day's periods. The records list, the
 * areas, the count of missing records, and the save the Flutter record page makes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Humiture {

    private Humiture() {
    }

    /** The monitored areas of a store. */
    static List<JsonObject> areas(String organSign) {
        return BackOffice.where("temperatureAreas", "organSign", organSign);
    }

    static JsonObject area(String organSign, String field, String value) {
        for (JsonObject area : areas(organSign)) {
            if (area.get(field).getAsString().equals(value)) {
                return area;
            }
        }
        return null;
    }

    /** The areas by id and name (a head office's by their code), as many as the page asks. */
    static Object shopAreas(BackOffice.Call call) {
        return areaList(call, "id");
    }

    static Object chainAreas(BackOffice.Call call) {
        return areaList(call, "pref");
    }

    static Object areaList(BackOffice.Call call, String key) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject area : areas(call.store())) {
            JsonObject item = new JsonObject();
            item.add("id", area.get(key));
            item.add("viewName", area.get("viewName"));
            rows.add(item);
        }
        return call.page(rows).get("list");
    }

    static boolean within(String value, JsonObject area, String from, String to) {
        double v = Double.parseDouble(value);
        return v >= area.get(from).getAsDouble() && v <= area.get(to).getAsDouble();
    }

    static boolean given(JsonObject record, String field) {
        return record.has(field) && !record.get(field).getAsString().isEmpty();
    }

    /** A record as the app reads it: its area, device, ranges and period filled in; "2" when in range. */
    static JsonObject view(JsonObject record) {
        String organSign = record.get("organSign").getAsString();
        JsonObject area = area(organSign, "id", record.get("areaId").getAsString());
        JsonObject view = record.deepCopy();
        view.remove("daysAgo");
        view.add("goodsArea", area.get("pref"));
        view.add("goodsAreaName", area.get("viewName"));
        for (String field : new String[]{"facilityPref", "facilityName", "fitTemperatureFrom", "fitTemperatureTo", "fitHumidityFrom", "fitHumidityTo"}) {
            view.add(field, area.get(field));
        }
        JsonObject period = BackOffice.find("temperaturePeriods", "periodTimeId", record.get("periodTimeId").getAsString());
        view.add("periodTime", period.get("periodTime"));
        view.addProperty("createTime", Home.daysAgo(record, "daysAgo").toString());
        boolean controlled = given(record, "controlTemperature") && given(record, "controlHumidity");
        String temperature = record.get(controlled ? "controlTemperature" : "temperature").getAsString();
        String humidity = record.get(controlled ? "controlHumidity" : "humidity").getAsString();
        boolean fit = within(temperature, area, "fitTemperatureFrom", "fitTemperatureTo")
                && within(humidity, area, "fitHumidityFrom", "fitHumidityTo");
        view.addProperty("status", fit ? "2" : "1");
        return view;
    }

    /** The store's records from startDate to endDate, of one area if asked, newest (or oldest) first, a page of rows. */
    static Object records(BackOffice.Call call) throws BackOffice.Failure {
        String organSign = call.string("organsign");
        if (!call.store().equals(organSign)) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "无权查看该门店");
        }
        LocalDate start = LocalDate.parse(call.string("startDate"));
        LocalDate end = LocalDate.parse(call.string("endDate"));
        String areaId = call.string("areaId");
        if (call.string("areaSearchPref") != null) {
            JsonObject area = area(organSign, "pref", call.string("areaSearchPref"));
            areaId = area == null ? "" : area.get("id").getAsString();
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : BackOffice.where("temperatureRecords", "organSign", organSign)) {
            LocalDate day = Home.daysAgo(record, "daysAgo");
            if (!day.isBefore(start) && !day.isAfter(end) && (areaId == null || areaId.equals(record.get("areaId").getAsString()))) {
                found.add(record);
            }
        }
        Comparator<JsonObject> oldestFirst = Comparator.comparingInt((JsonObject record) -> -record.get("daysAgo").getAsInt())
                .thenComparingInt(record -> record.get("periodTimeId").getAsInt())
                .thenComparingInt(record -> record.get("id").getAsInt());
        found.sort("asc".equals(call.string("sort")) ? oldestFirst : oldestFirst.reversed());
        call.data.addProperty("rows", call.integer("rows", 10)); // ten a page unless asked
        JsonObject page = Goods.page(call, new ArrayList<>(found));
        JsonArray list = new JsonArray();
        page.getAsJsonArray("list").forEach(record -> list.add(view(record.getAsJsonObject())));
        page.add("list", list);
        return page;
    }

    /** Readings missing: each area, each period, each day from the day its records began to yesterday. */
    static Object lackCount(BackOffice.Call call) {
        List<JsonObject> records = BackOffice.where("temperatureRecords", "organSign", call.store());
        int periods = BackOffice.rows("temperaturePeriods").size();
        int lacking = 0;
        for (JsonObject area : areas(call.store())) {
            int since = area.get("sinceDaysAgo").getAsInt();
            lacking += since * periods;
            for (JsonObject record : records) {
                int days = record.get("daysAgo").getAsInt();
                if (days >= 1 && days <= since && area.get("id").getAsString().equals(record.get("areaId").getAsString())) {
                    lacking--;
                }
            }
        }
        return lacking;
    }

    /** The record page's save: a new reading of today, or (with its id) the record's readings and measures changed. */
    static Object save(BackOffice.Call call) throws BackOffice.Failure {
        String organSign = call.store();
        JsonArray records = BackOffice.state().getAsJsonArray("temperatureRecords");
        JsonObject record = null;
        int id = call.integer("id", 0);
        if (id != 0) {
            record = BackOffice.find("temperatureRecords", "id", String.valueOf(id));
            if (record == null || !organSign.equals(record.get("organSign").getAsString())) {
                throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "记录不存在");
            }
        } else {
            if (area(organSign, "id", call.string("areaId")) == null
                    || BackOffice.find("temperaturePeriods", "periodTimeId", call.string("periodTimeId")) == null) {
                throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "请选择区域和时段");
            }
            if (call.string("temperature") == null || call.string("humidity") == null) {
                throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "请填写温度和湿度");
            }
            record = new JsonObject();
            for (JsonElement row : records) {
                id = Math.max(id, row.getAsJsonObject().get("id").getAsInt());
            }
            record.addProperty("id", id + 1);
            record.addProperty("organSign", organSign);
            record.addProperty("areaId", call.string("areaId"));
            record.addProperty("daysAgo", 0);
            record.addProperty("periodTimeId", call.integer("periodTimeId", 0));
            record.add("createUserName", call.account.get("loginName"));
            records.add(record);
        }
        for (String field : new String[]{"temperature", "humidity", "controlMeasures", "controlTemperature", "controlHumidity"}) {
            if (call.string(field) != null) {
                record.addProperty(field, call.string(field));
            }
        }
        return record.get("id").getAsInt();
    }
}
