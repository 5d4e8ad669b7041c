/*
 * Stand-in for the store back office (see BackOffice): inventory checks. The store's check plans
 * hold lines (a product, or a lot when counting by batch) whose book stock comes from the stock
 * rows of the data file and whose count is what the app saved; the auditors who approve a commit;
 * the shelf positions with their stock, from which plans are created. Saves, commits and created
 * plans change the plans.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Checks {

    /** How far back each time filter of the plan list reaches, in days (all, today, week, month, half year). */
    static final int[] TIME_DAYS = {Integer.MAX_VALUE, 0, 6, 29, 179};

    private Checks() {
    }

    /** Normal and dynamic normal checks count each lot; simple ones each product. */
    static boolean byLot(int inventoryType) {
        return inventoryType == 0 || inventoryType == 2;
    }

    static List<JsonObject> stock(String organSign) {
        return BackOffice.where("stock", "organSign", organSign);
    }

    static String key(JsonObject batch, boolean lot) {
        return batch.get(lot ? "batchNo" : "productId").getAsString();
    }

    static List<JsonObject> positionsOf(String organSign) {
        return BackOffice.where("positions", "organSign", organSign);
    }

    static String positionName(String organSign, int positionId) {
        for (JsonObject position : positionsOf(organSign)) {
            if (position.get("positionId").getAsInt() == positionId) {
                return position.get("positionName").getAsString();
            }
        }
        return "";
    }

    /** A position as the app lists it. */
    static JsonObject positionItem(JsonObject position) {
        JsonObject item = new JsonObject();
        item.add("id", position.get("positionId"));
        item.add("name", position.get("positionName"));
        return item;
    }

    static int occupied(String batchNo) {
        JsonObject row = BackOffice.find("occupied", "batchNo", batchNo);
        return row == null ? 0 : row.get("quantity").getAsInt();
    }

    /**
     * The check item of a lot, or of a product (its lots on the positions given, all when null):
     * the goods, its book and available stock and where it lies; counted as the book says until saved.
     */
    static JsonObject drug(String organSign, boolean lot, String key, List<Integer> positions) {
        JsonObject bean = null;
        int quantity = 0;
        int available = 0;
        Set<String> names = new LinkedHashSet<>();
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject batch : stock(organSign)) {
            int position = batch.get("positionId").getAsInt();
            if (!key.equals(key(batch, lot)) || positions != null && !positions.contains(position)) {
                continue;
            }
            if (bean == null) {
                JsonObject product = Home.product(batch.get("productId").getAsString());
                bean = new JsonObject();
                bean.add("commonName", product.get("productName"));
                bean.add("productName", product.get("productName"));
                bean.add("barCode", product.get("barcode"));
                bean.add("attributeSpecification", product.get("specifications"));
                bean.add("packgeUnitName", product.get("unit"));
                bean.add("manufacturer", product.get("manufacturer"));
                bean.add("retailPrice", product.get("retailPrice"));
                bean.add("productPref", product.get("productId"));
                bean.add("inventoryPref", product.get("productId"));
                bean.addProperty("lotnumberPref", lot ? key : "");
                bean.addProperty("lotNumber", lot ? key : null);
                bean.addProperty("productEndDate", LocalDate.now().plusDays(batch.get("expiryDaysAhead").getAsInt()).toString());
                bean.addProperty("positionId", position);
            }
            quantity += batch.get("quantity").getAsInt();
            available += batch.get("quantity").getAsInt() - occupied(batch.get("batchNo").getAsString());
            names.add(positionName(organSign, position));
            ids.add(String.valueOf(position));
        }
        if (bean != null) {
            bean.addProperty("positionname", String.join(",", names));
            bean.addProperty("positionNameCollection", String.join(",", names));
            bean.addProperty("positionIds", String.join(",", ids));
            bean.addProperty("inventory", quantity);
            bean.addProperty("stockNumber", quantity);
            bean.addProperty("availableStockNumber", available);
            bean.addProperty("actualStore", quantity);
            bean.addProperty("temporaryState", 0);
        }
        return bean;
    }

    /** A plan's line [key, counted quantity, remark] as the app's check item; counted once saved. */
    static JsonObject line(JsonObject plan, JsonArray line) {
        JsonObject bean = drug(plan.get("organSign").getAsString(), byLot(plan.get("inventoryType").getAsInt()), line.get(0).getAsString(), null);
        if (line.size() > 1 && !line.get(1).isJsonNull()) {
            bean.add("actualStore", line.get(1));
            bean.addProperty("temporaryState", 1);
            bean.add("profitLossCause", line.size() > 2 ? line.get(2) : null);
        }
        return bean;
    }

    static List<JsonObject> lines(JsonObject plan) {
        List<JsonObject> beans = new ArrayList<>();
        plan.getAsJsonArray("lines").forEach(line -> beans.add(line(plan, line.getAsJsonArray())));
        return beans;
    }

    static List<JsonObject> plans(String organSign) {
        return BackOffice.where("plans", "organSign", organSign);
    }

    /** The store's plan with the pref. */
    static JsonObject plan(BackOffice.Call call, String pref) throws BackOffice.Failure {
        for (JsonObject plan : plans(call.store())) {
            if (plan.get("pref").getAsString().equals(pref)) {
                return plan;
            }
        }
        throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "盘点单不存在");
    }

    /** Quantities short and over, and the money the difference is worth at cost. */
    static double[] figures(JsonObject plan) {
        double loss = 0;
        double over = 0;
        double money = 0;
        for (JsonObject bean : lines(plan)) {
            double difference = bean.get("actualStore").getAsDouble() - bean.get("inventory").getAsDouble();
            loss += Math.max(0, -difference);
            over += Math.max(0, difference);
            money += difference * Home.product(bean.get("productPref").getAsString()).get("costPrice").getAsDouble();
        }
        return new double[]{loss, over, Home.round(money)};
    }

    /** A plan as the app's list row; a committed plan keeps the figures of its commit. */
    static JsonObject listRow(JsonObject plan) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "pref", "titleString", "ticketUser", "mobileState", "inventoryType", "inventoryAllYn"}) {
            row.add(field, plan.get(field));
        }
        row.addProperty("ticketTime", Home.daysAgo(plan, "daysAgo") + " 09:00:00");
        row.addProperty("counts", plan.getAsJsonArray("lines").size());
        Set<String> positions = new LinkedHashSet<>();
        for (JsonObject bean : lines(plan)) {
            for (String name : bean.get("positionname").getAsString().split(",")) {
                positions.add(name);
            }
        }
        row.addProperty("positionNames", String.join(",", positions));
        double[] figures = plan.has("planLoss") ? new double[]{plan.get("planLoss").getAsDouble(),
                plan.get("planMulti").getAsDouble(), plan.get("lossTotal").getAsDouble()} : figures(plan);
        row.addProperty("planLoss", figures[0]);
        row.addProperty("planMulti", figures[1]);
        row.addProperty("lossTotal", figures[2]);
        return row;
    }

    /** The store's plans by the list's filters (status, mode, scope, time), the newest first. */
    static List<JsonObject> filtered(BackOffice.Call call) {
        List<JsonObject> plans = new ArrayList<>();
        for (JsonObject plan : plans(call.store())) {
            boolean keep = plan.get("daysAgo").getAsInt() <= TIME_DAYS[call.integer("timeType", 0)];
            for (String field : new String[]{"mobileState", "inventoryType", "inventoryAllYn"}) {
                keep &= !call.data.has(field) || call.integer(field, -1) == plan.get(field).getAsInt();
            }
            if (keep) {
                plans.add(plan);
            }
        }
        plans.sort(Comparator.comparingInt((JsonObject plan) -> plan.get("daysAgo").getAsInt())
                .thenComparing(plan -> -plan.get("id").getAsInt()));
        return plans;
    }

    static Object list(BackOffice.Call call) {
        List<JsonElement> rows = new ArrayList<>();
        filtered(call).forEach(plan -> rows.add(listRow(plan)));
        return call.page(rows);
    }

    static Object summary(BackOffice.Call call) {
        List<JsonObject> plans = filtered(call);
        JsonObject sum = new JsonObject();
        sum.addProperty("totalInventoryPlanningNum", plans.size());
        sum.addProperty("totalInventoryLineNum", plans.stream().mapToInt(plan -> plan.getAsJsonArray("lines").size()).sum());
        return sum;
    }

    /** /inventory/planning/{planningPref}: one plan as its list row. */
    static Object byPref(BackOffice.Call call) throws BackOffice.Failure {
        return listRow(plan(call, call.path.substring("inventory/planning/".length())));
    }

    /** The plan's checked (temporaryState 1) or unchecked (0) items, paged. */
    static Object detail(BackOffice.Call call) throws BackOffice.Failure {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject bean : lines(plan(call, call.string("planningPref")))) {
            if (bean.get("temporaryState").getAsInt() == call.integer("temporaryState", 0)) {
                rows.add(bean);
            }
        }
        return call.page(rows);
    }

    static JsonObject planById(BackOffice.Call call) throws BackOffice.Failure {
        for (JsonObject plan : plans(call.store())) {
            if (plan.get("id").getAsInt() == call.integer("id", 0)) {
                return plan;
            }
        }
        throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "盘点单不存在");
    }

    /** A plan not started yet is now in progress. */
    static Object markInProgress(BackOffice.Call call) throws BackOffice.Failure {
        JsonObject plan = planById(call);
        if (plan.get("mobileState").getAsInt() == 0) {
            plan.addProperty("mobileState", 1);
        }
        return plan.get("mobileState").getAsInt() == 1;
    }

    static JsonObject newPlan(BackOffice.Call call, String title, int inventoryType, int inventoryAllYn) {
        int id = 0;
        for (JsonElement row : BackOffice.rows("plans")) {
            id = Math.max(id, row.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("id", ++id);
        plan.addProperty("pref", String.format("PD%04d", id));
        plan.addProperty("organSign", call.store());
        plan.addProperty("titleString", title);
        plan.add("ticketUser", call.account.get("loginName"));
        plan.addProperty("daysAgo", 0);
        plan.addProperty("mobileState", 0);
        plan.addProperty("inventoryType", inventoryType);
        plan.addProperty("inventoryAllYn", inventoryAllYn);
        plan.add("lines", new JsonArray());
        BackOffice.state().getAsJsonArray("plans").add(plan);
        return plan;
    }

    /**
     * The counts (ipvos) go into the plan's lines and the plan is in progress. Without a pref the
     * phone starts a check of its own: a new plan whose lines are the goods it counts.
     */
    static Object save(BackOffice.Call call) throws BackOffice.Failure {
        String pref = call.string("inventoryPlanningPref");
        JsonObject plan = pref == null || pref.isEmpty()
                ? newPlan(call, "手机盘点", call.integer("inventoryType", 1), call.integer("inventoryAllYn", 0)) : plan(call, pref);
        if (pref == null || pref.isEmpty()) {
            plan.addProperty("fromPhone", true);
        }
        if (plan.get("mobileState").getAsInt() == 2) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "该盘点单已完成，不能再暂存");
        }
        boolean lot = byLot(plan.get("inventoryType").getAsInt());
        for (JsonElement item : call.data.getAsJsonArray("ipvos")) {
            JsonObject drug = item.getAsJsonObject();
            String key = drug.get(lot ? "lotnumberPref" : "inventoryPref").getAsString();
            JsonArray line = null;
            for (JsonElement own : plan.getAsJsonArray("lines")) {
                if (key.equals(own.getAsJsonArray().get(0).getAsString())) {
                    line = own.getAsJsonArray();
                }
            }
            if (line == null && !plan.has("fromPhone")) {
                throw new BackOffice.Failure(BackOffice.BAD_REQUEST, drug.get("commonName").getAsString() + "不在该盘点单中");
            }
            if (line == null) {
                line = new JsonArray();
                plan.getAsJsonArray("lines").add(line);
            } else {
                while (line.size() > 1) {
                    line.remove(1);
                }
            }
            if (line.size() == 0) {
                line.add(key);
            }
            line.add(drug.get("actualStore"));
            line.add(drug.get("profitLossCause"));
        }
        plan.addProperty("mobileState", 1);
        JsonObject saved = new JsonObject();
        saved.add("planningPref", plan.get("pref"));
        return saved;
    }

    /** The products in the lines of the store's unfinished plans (from the state given) before the id. */
    static Set<String> productsUnderCheck(BackOffice.Call call, int fromState, int beforeId) {
        Set<String> products = new HashSet<>();
        for (JsonObject plan : plans(call.store())) {
            int state = plan.get("mobileState").getAsInt();
            if (state != 2 && state >= fromState && plan.get("id").getAsInt() < beforeId) {
                lines(plan).forEach(bean -> products.add(bean.get("productPref").getAsString()));
            }
        }
        return products;
    }

    /**
     * The plan is finished with its losses and overflows, unless items stop it: items not counted
     * yet, or goods that an earlier check in progress still counts. Those are answered, with why.
     */
    static Object commit(BackOffice.Call call) throws BackOffice.Failure {
        JsonObject plan = plan(call, call.string("planningPref"));
        if (plan.get("mobileState").getAsInt() == 2) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "该盘点单已提交");
        }
        JsonArray problems = new JsonArray();
        lines(plan).stream().filter(bean -> bean.get("temporaryState").getAsInt() == 0).forEach(problems::add);
        if (problems.size() > 0) {
            call.message = "还有" + problems.size() + "个商品未盘点，请盘点后再提交";
            return problems;
        }
        Set<String> busy = productsUnderCheck(call, 1, plan.get("id").getAsInt());
        lines(plan).stream().filter(bean -> busy.contains(bean.get("productPref").getAsString())).forEach(problems::add);
        if (problems.size() > 0) {
            call.message = problems.size() + "个商品正在更早的盘点单中盘点，暂不能提交";
            return problems;
        }
        double[] figures = figures(plan);
        plan.addProperty("planLoss", figures[0]);
        plan.addProperty("planMulti", figures[1]);
        plan.addProperty("lossTotal", figures[2]);
        plan.addProperty("mobileState", 2);
        return problems;
    }

    /** "1" when the store's commits need an auditor's password. */
    static Object auditRequired(BackOffice.Call call) {
        JsonObject setting = BackOffice.find("checkAudit", "organSign", call.store());
        return setting == null ? "0" : setting.get("audit").getAsString();
    }

    static Object auditors(BackOffice.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject auditor : BackOffice.where("auditors", "organSign", call.store())) {
            JsonObject item = new JsonObject();
            item.add("name", auditor.get("name"));
            item.add("employeeId", auditor.get("employeeId"));
            list.add(item);
        }
        return list;
    }

    /** The auditor's password as the app hashes it; the auditor's name when it matches. */
    static Object checkPassword(BackOffice.Call call) throws BackOffice.Failure {
        for (JsonObject auditor : BackOffice.where("auditors", "organSign", call.store())) {
            if (auditor.get("employeeId").getAsString().equals(call.string("employeeId"))
                    && auditor.get("password").getAsString().equals(call.string("passWord"))) {
                return auditor.get("name");
            }
        }
        throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "审核人密码错误");
    }

    static boolean matches(BackOffice.Call call, String productId) {
        JsonObject product = Home.product(productId);
        String barCode = call.string("productBarCode");
        String name = call.string("productCommonName");
        return barCode != null ? barCode.equals(product.get("barcode").getAsString())
                : name != null && product.get("productName").getAsString().contains(name);
    }

    /** The store's stock of the goods asked (by barcode or name), with the counts a plan already holds. */
    static Object searchStock(BackOffice.Call call) throws BackOffice.Failure {
        boolean lot = byLot(call.integer("inventoryType", 1));
        String pref = call.string("planningPref");
        List<JsonObject> counted = pref == null ? new ArrayList<>() : lines(plan(call, pref));
        Set<String> keys = new LinkedHashSet<>();
        for (JsonObject batch : stock(call.store())) {
            if (matches(call, batch.get("productId").getAsString())) {
                keys.add(key(batch, lot));
            }
        }
        JsonArray list = new JsonArray();
        for (String key : keys) {
            JsonObject bean = drug(call.store(), lot, key, null);
            for (JsonObject line : counted) {
                if (line.get(lot ? "lotnumberPref" : "inventoryPref").getAsString().equals(key)) {
                    bean = line;
                }
            }
            list.add(bean);
        }
        return list;
    }

    /** The items of the goods asked in the store's plans of the mode that are not finished. */
    static Object searchPlans(BackOffice.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject plan : plans(call.store())) {
            if (plan.get("mobileState").getAsInt() != 2 && plan.get("inventoryType").getAsInt() == call.integer("inventoryType", 1)) {
                lines(plan).stream().filter(bean -> matches(call, bean.get("productPref").getAsString())).forEach(list::add);
            }
        }
        return list;
    }

    static List<Integer> positionIds(JsonObject data) {
        if (!data.has("positionIds")) {
            return null;
        }
        List<Integer> ids = new ArrayList<>();
        data.getAsJsonArray("positionIds").forEach(id -> ids.add(id.getAsInt()));
        return ids;
    }

    /** The store's positions but those a plan not finished is to check. */
    static Object positions(BackOffice.Call call) {
        Set<Integer> busy = new HashSet<>();
        for (JsonObject plan : plans(call.store())) {
            if (plan.get("mobileState").getAsInt() != 2 && plan.has("positionIds")) {
                busy.addAll(positionIds(plan));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject position : positionsOf(call.store())) {
            if (!busy.contains(position.get("positionId").getAsInt())) {
                list.add(positionItem(position));
            }
        }
        return list;
    }

    /** The stock on the positions asked (all when none), by lot or product, zero or not as asked. */
    static List<JsonObject> onPositions(BackOffice.Call call, boolean lot) {
        List<Integer> positions = positionIds(call.data);
        Set<String> keys = new LinkedHashSet<>();
        for (JsonObject batch : stock(call.store())) {
            if (positions == null || positions.contains(batch.get("positionId").getAsInt())) {
                keys.add(key(batch, lot));
            }
        }
        int stockType = call.integer("stockType", 2);
        List<JsonObject> beans = new ArrayList<>();
        for (String key : keys) {
            JsonObject bean = drug(call.store(), lot, key, positions);
            if (stockType == 2 || (bean.get("stockNumber").getAsInt() == 0) == (stockType == 0)) {
                beans.add(bean);
            }
        }
        return beans;
    }

    static Object stockByPosition(BackOffice.Call call) {
        return call.page(new ArrayList<>(onPositions(call, call.integer("inventoryType", 1) == 0)));
    }

    /** The goods a plan by position takes: those included, else all on the positions but those left out. */
    static List<JsonObject> chosen(BackOffice.Call call, boolean lot) {
        Set<String> listed = new HashSet<>();
        JsonArray include = call.data.getAsJsonArray("includeDetails");
        JsonArray exclude = call.data.getAsJsonArray(lot ? "excluedLotnumberInventoryPrefs" : "excludProductPrefs");
        if (include != null) {
            include.forEach(item -> listed.add(item.getAsJsonObject().get(lot ? "lotnumberPref" : "productPref").getAsString()));
        } else if (exclude != null) {
            exclude.forEach(pref -> listed.add(pref.getAsString()));
        }
        List<JsonObject> beans = new ArrayList<>();
        for (JsonObject bean : onPositions(call, lot)) {
            if (listed.contains(bean.get(lot ? "lotnumberPref" : "productPref").getAsString()) == (include != null)) {
                beans.add(bean);
            }
        }
        return beans;
    }

    /** How many of the goods chosen a plan not finished already checks. */
    static int validate(BackOffice.Call call, boolean lot) {
        Set<String> busy = productsUnderCheck(call, 0, Integer.MAX_VALUE);
        return (int) chosen(call, lot).stream().filter(bean -> busy.contains(bean.get("productPref").getAsString())).count();
    }

    static Object validateSimple(BackOffice.Call call) {
        return validate(call, false);
    }

    static Object validateNormal(BackOffice.Call call) {
        return validate(call, true);
    }

    /** A plan of the goods chosen on the positions; its positions are answered. */
    static Object create(BackOffice.Call call, boolean lot) throws BackOffice.Failure {
        List<JsonObject> beans = chosen(call, lot);
        if (beans.isEmpty()) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "盘点范围内没有商品");
        }
        List<Integer> positions = positionIds(call.data);
        JsonArray ids = new JsonArray();
        JsonArray list = new JsonArray();
        for (JsonObject position : positionsOf(call.store())) {
            if (positions == null || positions.contains(position.get("positionId").getAsInt())) {
                ids.add(position.get("positionId"));
                list.add(positionItem(position));
            }
        }
        JsonObject plan = newPlan(call, "货位盘点", lot ? 0 : 1, call.data.has("includeDetails") ? 0 : 1);
        plan.add("positionIds", ids);
        for (JsonObject bean : beans) {
            JsonArray line = new JsonArray();
            line.add(bean.get(lot ? "lotnumberPref" : "productPref"));
            plan.getAsJsonArray("lines").add(line);
        }
        return list;
    }

    static Object createSimple(BackOffice.Call call) throws BackOffice.Failure {
        return create(call, false);
    }

    static Object createNormal(BackOffice.Call call) throws BackOffice.Failure {
        return create(call, true);
    }
}
