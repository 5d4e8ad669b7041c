/*
 * Stand-in for the store back office (see BackOffice): the home dashboard, computed from the
 * stores' orders, stock and members of the data file for the stores and dates asked; its advice,
 * TOP20 lists, today's overview and the head office's store list.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Home {

    /** The store's figures are still being prepared. */
    static final int WAITING = 9026;
    /** The days asked for end after the last day whose figures are ready. */
    static final int NOT_READY = 9027;
    /** Goods in stock with no sale for this many days are slow movers. */
    static final int DULL_DAYS = 30;
    /** Stock expiring within this many days is near its expiry. */
    static final int NEAR_EXPIRY_DAYS = 180;

    private Home() {
    }

    static LocalDate daysAgo(JsonObject row, String field) {
        return LocalDate.now().minusDays(row.get(field).getAsInt());
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static JsonObject product(String productId) {
        return BackOffice.find("products", "productId", productId);
    }

    /** The stores a call covers: the one asked for, else the account's own or its head office's branches. */
    static List<String> scope(BackOffice.Call call) throws BackOffice.Failure {
        String own = call.store();
        List<String> branches = new ArrayList<>();
        for (JsonElement store : BackOffice.rows("stores")) {
            if (own.equals(store.getAsJsonObject().get("headquartersOrganSign").getAsString())) {
                branches.add(store.getAsJsonObject().get("organSign").getAsString());
            }
        }
        String asked = call.string("organSign");
        if (asked == null || asked.isEmpty()) {
            return branches.isEmpty() ? Collections.singletonList(own) : branches;
        }
        if (asked.equals(own) || branches.contains(asked)) {
            return Collections.singletonList(asked);
        }
        throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "无权查看该门店");
    }

    /** Orders of the stores from start to end (days, inclusive). */
    static List<JsonObject> orders(List<String> stores, LocalDate start, LocalDate end) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement row : BackOffice.rows("orders")) {
            JsonObject order = row.getAsJsonObject();
            LocalDate day = daysAgo(order, "daysAgo");
            if (stores.contains(order.get("organSign").getAsString()) && !day.isBefore(start) && !day.isAfter(end)) {
                orders.add(order);
            }
        }
        return orders;
    }

    /** Sales, cost, visits and the goods sold of some orders. */
    static final class Sales {
        double amount;
        double cost;
        int visits;
        final Map<String, Integer> quantities = new HashMap<>();

        Sales(List<JsonObject> orders) {
            for (JsonObject order : orders) {
                visits++;
                for (JsonElement line : order.getAsJsonArray("lines")) {
                    String productId = line.getAsJsonArray().get(0).getAsString();
                    int quantity = line.getAsJsonArray().get(1).getAsInt();
                    JsonObject product = product(productId);
                    amount += quantity * product.get("retailPrice").getAsDouble();
                    cost += quantity * product.get("costPrice").getAsDouble();
                    quantities.merge(productId, quantity, Integer::sum);
                }
            }
        }

        double grossRate() {
            return amount == 0 ? 0 : round((amount - cost) / amount * 100);
        }
    }

    /** Quantity in stock per store and product ("store/product"). */
    static Map<String, Integer> stock(List<String> stores) {
        Map<String, Integer> stock = new LinkedHashMap<>();
        for (JsonElement row : BackOffice.rows("stock")) {
            JsonObject batch = row.getAsJsonObject();
            if (stores.contains(batch.get("organSign").getAsString())) {
                stock.merge(batch.get("organSign").getAsString() + "/" + batch.get("productId").getAsString(),
                        batch.get("quantity").getAsInt(), Integer::sum);
            }
        }
        return stock;
    }

    static String productOf(String storeProduct) {
        return storeProduct.substring(storeProduct.indexOf('/') + 1);
    }

    /** queryHomeData: the figures, charts and warnings of the stores and days asked. */
    static Object dashboard(BackOffice.Call call) throws BackOffice.Failure {
        List<String> stores = scope(call);
        LocalDate start = LocalDate.parse(call.string("startDate"));
        LocalDate end = LocalDate.parse(call.string("endDate"));
        LocalDate ready = LocalDate.now();
        for (String organSign : stores) {
            JsonObject store = BackOffice.find("stores", "organSign", organSign);
            if (!store.has("readyDaysAgo")) {
                throw new BackOffice.Failure(WAITING, "数据准备中，请稍候");
            }
            LocalDate storeReady = daysAgo(store, "readyDaysAgo");
            ready = storeReady.isBefore(ready) ? storeReady : ready;
        }
        if (end.isAfter(ready)) {
            throw new BackOffice.Failure(NOT_READY, "昨日数据正在统计中，请稍后查看");
        }
        Sales sales = new Sales(orders(stores, start, end));
        Map<String, Integer> stock = stock(stores);
        double inventory = 0;
        int skus = 0;
        int shortSkus = 0;
        double shortValue = 0;
        for (Map.Entry<String, Integer> entry : stock.entrySet()) {
            JsonObject product = product(productOf(entry.getKey()));
            if (entry.getValue() > 0) {
                skus++;
                inventory += entry.getValue() * product.get("costPrice").getAsDouble();
            }
            int lack = product.get("lowerLimit").getAsInt() - entry.getValue();
            if (lack > 0) {
                shortSkus++;
                shortValue += lack * product.get("costPrice").getAsDouble();
            }
        }
        Set<String> nearExpiry = new HashSet<>();
        double nearExpiryValue = 0;
        for (JsonElement row : BackOffice.rows("stock")) {
            JsonObject batch = row.getAsJsonObject();
            if (stores.contains(batch.get("organSign").getAsString()) && batch.get("quantity").getAsInt() > 0
                    && batch.get("expiryDaysAhead").getAsInt() <= NEAR_EXPIRY_DAYS) {
                nearExpiry.add(batch.get("organSign").getAsString() + "/" + batch.get("productId").getAsString());
                nearExpiryValue += batch.get("quantity").getAsInt() * product(batch.get("productId").getAsString()).get("costPrice").getAsDouble();
            }
        }
        int newMembers = 0;
        for (JsonElement row : BackOffice.rows("members")) {
            LocalDate joined = daysAgo(row.getAsJsonObject(), "joinDaysAgo");
            if (stores.contains(row.getAsJsonObject().get("organSign").getAsString()) && !joined.isBefore(start) && !joined.isAfter(end)) {
                newMembers++;
            }
        }

        JsonObject bean = new JsonObject();
        bean.addProperty("salesAmount", round(sales.amount));
        bean.addProperty("grossForehead", round(sales.amount - sales.cost));
        bean.addProperty("grossRate", sales.grossRate());
        bean.addProperty("customerCount", sales.visits);
        bean.addProperty("customerPrice", sales.visits == 0 ? 0 : round(sales.amount / sales.visits));
        bean.addProperty("addMemberCount", newMembers);
        bean.addProperty("productSkuCount", skus);
        bean.addProperty("inventoryTotal", round(inventory));
        bean.addProperty("stockSalesRatio", sales.cost == 0 ? 0 : round(inventory / sales.cost));
        bean.addProperty("ratePinRatio", skus == 0 ? 0 : round(sales.quantities.size() * 100.0 / skus));
        bean.addProperty("stockoutProductSkuCount", shortSkus);
        bean.addProperty("stockoutInventoryTotal", round(shortValue));
        bean.addProperty("effectiveProductSkuCount", nearExpiry.size());
        bean.addProperty("effectiveInventoryTotal", round(nearExpiryValue));
        JsonArray updateTimes = new JsonArray();
        for (int i = 0; i < 5; i++) {
            updateTimes.add((i < 3 ? ready : LocalDate.now()).toString());
        }
        bean.add("updateTimes", updateTimes);

        // one point a day, or a month when the days don't follow one another
        boolean byDay = call.data.get("followDay").getAsBoolean();
        JsonArray salesChart = new JsonArray();
        JsonArray inventoryChart = new JsonArray();
        LocalDate from = byDay ? start : start.withDayOfMonth(1);
        while (!from.isAfter(end)) {
            LocalDate to = byDay ? from : YearMonth.from(from).atEndOfMonth();
            Sales point = new Sales(orders(stores, from.isBefore(start) ? start : from, to.isAfter(end) ? end : to));
            long time = from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            JsonObject salesPoint = new JsonObject();
            salesPoint.addProperty("summaryTimeMs", time);
            salesPoint.addProperty("salesAmount", round(point.amount));
            salesPoint.addProperty("grossRate", point.grossRate());
            salesPoint.addProperty("customerCount", point.visits);
            salesChart.add(salesPoint);
            JsonObject inventoryPoint = new JsonObject();
            inventoryPoint.addProperty("summaryTimeMs", time);
            inventoryPoint.addProperty("stockSalesRatio", point.cost == 0 ? 0 : round(inventory / point.cost));
            inventoryPoint.addProperty("ratePinRatio", skus == 0 ? 0 : round(point.quantities.size() * 100.0 / skus));
            inventoryChart.add(inventoryPoint);
            from = to.plusDays(1);
        }
        bean.add("appSalesLineChart", salesChart);
        bean.add("appInventoryLineChart", inventoryChart);
        return bean;
    }

    static JsonObject topRow(String productId, String field, int value) {
        JsonObject product = product(productId);
        JsonObject row = new JsonObject();
        row.add("productName", product.get("productName"));
        row.add("specifications", product.get("specifications"));
        row.add("manufacturer", product.get("manufacturer"));
        row.addProperty(field, value);
        return row;
    }

    static List<JsonObject> sorted(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparingInt((JsonObject row) -> row.get(field).getAsInt()).reversed());
        return rows;
    }

    /** Goods below their lower limit, the most short first. */
    static Object stockOut(BackOffice.Call call) throws BackOffice.Failure {
        return shortGoods(scope(call));
    }

    static List<JsonObject> shortGoods(List<String> stores) {
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : stock(stores).entrySet()) {
            String productId = productOf(entry.getKey());
            int lack = product(productId).get("lowerLimit").getAsInt() - entry.getValue();
            if (lack > 0) {
                rows.add(topRow(productId, "stockoutCount", lack));
            }
        }
        return sorted(rows, "stockoutCount");
    }

    /** Goods in stock unsold for DULL_DAYS days or more, the longest first. */
    static Object dullSale(BackOffice.Call call) throws BackOffice.Failure {
        List<String> stores = scope(call);
        Map<String, LocalDate> lastSale = new HashMap<>();
        for (JsonObject order : orders(stores, LocalDate.MIN, LocalDate.now())) {
            for (JsonElement line : order.getAsJsonArray("lines")) {
                lastSale.merge(order.get("organSign").getAsString() + "/" + line.getAsJsonArray().get(0).getAsString(),
                        daysAgo(order, "daysAgo"), (a, b) -> a.isAfter(b) ? a : b);
            }
        }
        for (JsonElement row : BackOffice.rows("stock")) {
            JsonObject batch = row.getAsJsonObject();
            lastSale.putIfAbsent(batch.get("organSign").getAsString() + "/" + batch.get("productId").getAsString(), daysAgo(batch, "inDaysAgo"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : stock(stores).entrySet()) {
            int days = (int) ChronoUnit.DAYS.between(lastSale.get(entry.getKey()), LocalDate.now());
            if (entry.getValue() > 0 && days >= DULL_DAYS) {
                rows.add(topRow(productOf(entry.getKey()), "dullSaleDays", days));
            }
        }
        return sorted(rows, "dullSaleDays");
    }

    /** Goods sold from startDate to endDate, the most sold first. */
    static Object goodMarket(BackOffice.Call call) throws BackOffice.Failure {
        Sales sales = new Sales(orders(scope(call), LocalDate.parse(call.string("startDate")), LocalDate.parse(call.string("endDate"))));
        List<JsonObject> rows = new ArrayList<>();
        sales.quantities.forEach((productId, quantity) -> rows.add(topRow(productId, "salesCount", quantity)));
        return sorted(rows, "salesCount");
    }

    static String growth(double now, double before) {
        return before == 0 ? "--" : String.format("%.2f", (now - before) / before * 100);
    }

    /** Today's sales, gross profit and visits of the account's stores, and their growth on yesterday. */
    static Object today(BackOffice.Call call) throws BackOffice.Failure {
        List<String> stores = scope(call);
        Sales today = new Sales(orders(stores, LocalDate.now(), LocalDate.now()));
        Sales yesterday = new Sales(orders(stores, LocalDate.now().minusDays(1), LocalDate.now().minusDays(1)));
        JsonObject bean = new JsonObject();
        bean.addProperty("actualAmount", String.format("%.2f", today.amount));
        bean.addProperty("grossProfitAmount", String.format("%.2f", today.amount - today.cost));
        bean.addProperty("todayTotalNum", String.valueOf(today.visits));
        bean.addProperty("preDayActualAmount", growth(today.amount, yesterday.amount));
        bean.addProperty("preDayGrossProfitAmount", growth(today.amount - today.cost, yesterday.amount - yesterday.cost));
        bean.addProperty("totalNumRatio", growth(today.visits, yesterday.visits));
        return bean;
    }

    /** The advice of the account's store: its two shortest goods to buy, then the advice on file. */
    static Object advice(BackOffice.Call call) throws BackOffice.Failure {
        String organSign = call.store();
        JsonArray list = new JsonArray();
        List<JsonObject> shortest = shortGoods(scope(call));
        for (JsonObject row : shortest.subList(0, Math.min(2, shortest.size()))) {
            JsonObject item = new JsonObject();
            item.add("goodsName", row.get("productName"));
            item.addProperty("flag", 1);
            item.addProperty("toMallUrl", BackOffice.url() + "mall/goods?keyword=" + row.get("productName").getAsString());
            list.add(item);
        }
        BackOffice.where("advice", "organSign", organSign).forEach(list::add);
        JsonObject bean = new JsonObject();
        bean.addProperty("toBeOptNum", list.size());
        bean.add("sortList", list);
        return bean;
    }

    /** The branches of a head office. */
    static Object branches(BackOffice.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement row : BackOffice.rows("stores")) {
            JsonObject store = row.getAsJsonObject();
            if (store.get("headquartersOrganSign").getAsString().equals(call.string("organSign"))) {
                JsonObject item = new JsonObject();
                item.add("drugstoreName", store.get("drugstoreName"));
                item.add("organSign", store.get("organSign"));
                list.add(item);
            }
        }
        return list;
    }
}
