/*
 * Stand-in for the store back office (see BackOffice): the product catalogue and the store's stock
 * searched by name, barcode or goods number, a product's details, the goods a purchase receipt can
 * take and the store's suppliers, from the products, catalogue, stock and suppliers of the data file.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Goods {

    private Goods() {
    }

    /** The catalogue's fields of a product beside its name and prices: approval number, scope, ... */
    static JsonObject extra(String productId) {
        return BackOffice.find("catalogue", "productId", productId);
    }

    /** Typed or scanned: part of the name, the barcode or the goods number; an empty key matches all. */
    static boolean matches(JsonObject product, String key) {
        return key == null || key.isEmpty() || product.get("productName").getAsString().contains(key)
                || product.get("barcode").getAsString().equals(key) || product.get("productId").getAsString().equals(key);
    }

    /** A page of the rows by the page and rows the purchase and catalogue calls send. */
    static JsonObject page(BackOffice.Call call, List<JsonElement> rows) {
        call.data.addProperty("pageNum", call.integer("page", 1));
        call.data.addProperty("pageSize", call.integer("rows", 20));
        return call.page(rows);
    }

    /** queryProducts: the catalogue's products matching the productName. */
    static Object catalogue(BackOffice.Call call) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement row : BackOffice.rows("products")) {
            JsonObject product = row.getAsJsonObject();
            if (matches(product, call.string("productName"))) {
                JsonObject item = new JsonObject();
                item.add("id", product.get("productId"));
                item.add("commonName", product.get("productName"));
                item.add("attributeSpecification", product.get("specifications"));
                item.add("manufacturer", product.get("manufacturer"));
                rows.add(item);
            }
        }
        return page(call, rows);
    }

    /** listInventories: the goods the store holds matching the productMixedQuery, with their quantity. */
    static Object inventories(BackOffice.Call call) throws BackOffice.Failure {
        Map<String, Integer> stock = Home.stock(Home.scope(call));
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement row : BackOffice.rows("products")) {
            JsonObject product = row.getAsJsonObject();
            String productId = product.get("productId").getAsString();
            Integer quantity = quantity(stock, productId);
            if (quantity != null && matches(product, call.string("productMixedQuery"))) {
                JsonObject extra = extra(productId);
                JsonObject item = new JsonObject();
                item.addProperty("id", productId);
                item.addProperty("productPharmacyPref", productId);
                item.add("productCommonName", product.get("productName"));
                item.add("productAttributeSpecification", product.get("specifications"));
                item.add("productManufacturer", product.get("manufacturer"));
                item.add("productUnitName", product.get("unit"));
                item.addProperty("productRetailPrice", product.get("retailPrice").getAsString());
                item.addProperty("productVipPrice", extra.get("vipPrice").getAsString());
                item.addProperty("stockNumber", quantity);
                item.add("productSystemTypeName", extra.get("systemTypeName"));
                item.add("productDosageFormName", extra.get("dosageFormName"));
                item.add("productApprovalNumber", extra.get("approvalNumber"));
                rows.add(item);
            }
        }
        return call.page(rows);
    }

    /** The quantity of the product over the stores' stock, or null when none of them ever took it in. */
    static Integer quantity(Map<String, Integer> stock, String productId) {
        Integer quantity = null;
        for (Map.Entry<String, Integer> entry : stock.entrySet()) {
            if (Home.productOf(entry.getKey()).equals(productId)) {
                quantity = (quantity == null ? 0 : quantity) + entry.getValue();
            }
        }
        return quantity;
    }

    static String yesNo(JsonObject extra, String field) {
        return extra.get(field).getAsBoolean() ? "是" : "否";
    }

    /** The full record of a product (by its id), with the quantity the caller's stores hold. */
    static Object detail(BackOffice.Call call) throws BackOffice.Failure {
        JsonObject product = Home.product(call.string("id"));
        if (product == null) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "商品不存在");
        }
        JsonObject extra = extra(product.get("productId").getAsString());
        Integer quantity = quantity(Home.stock(Home.scope(call)), product.get("productId").getAsString());
        JsonObject detail = new JsonObject();
        detail.add("commonName", product.get("productName"));
        detail.add("pharmacyPref", product.get("productId"));
        detail.addProperty("retailPrice", product.get("retailPrice").getAsString());
        detail.addProperty("vipPrice", extra.get("vipPrice").getAsString());
        detail.add("stockNumber", quantity == null ? JsonNull.INSTANCE : new JsonPrimitive(quantity));
        detail.add("attributeSpecification", product.get("specifications"));
        detail.add("manufacturer", product.get("manufacturer"));
        detail.add("unitName", product.get("unit"));
        detail.add("systemTypeName", extra.get("systemTypeName"));
        detail.add("dosageFormName", extra.get("dosageFormName"));
        detail.add("approvalNumber", extra.get("approvalNumber"));
        detail.add("mnemonicCode", extra.get("mnemonicCode"));
        detail.add("prescriptionClassificationName", extra.get("prescription"));
        detail.addProperty("containingHempYnString", yesNo(extra, "hemp"));
        detail.addProperty("medicalInsuranceString", yesNo(extra, "insurance"));
        detail.addProperty("specialString", yesNo(extra, "special"));
        return detail;
    }

    /** A product as the goods of a purchase receipt: what it is and the business scope it falls in. */
    static JsonObject goods(JsonObject product) {
        JsonObject extra = extra(product.get("productId").getAsString());
        JsonObject goods = new JsonObject();
        goods.add("productName", product.get("productName"));
        goods.add("attributeSpecification", product.get("specifications"));
        goods.add("manufacturer", product.get("manufacturer"));
        goods.add("pharmacyPref", product.get("productId"));
        goods.add("barCode", product.get("barcode"));
        goods.add("approvalNumber", extra.get("approvalNumber"));
        goods.add("businessScopeName", extra.get("businessScopeName"));
        goods.add("specialType", extra.get("specialType"));
        return goods;
    }

    /** queryReBillProducts: the products a receipt can take, by the productQuery. */
    static Object reBillProducts(BackOffice.Call call) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement row : BackOffice.rows("products")) {
            if (matches(row.getAsJsonObject(), call.string("productQuery"))) {
                rows.add(goods(row.getAsJsonObject()));
            }
        }
        return page(call, rows);
    }

    /** listProviders: the store's suppliers whose name holds the name typed (or whose number it is). */
    static Object suppliers(BackOffice.Call call) {
        String name = call.string("name");
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject supplier : BackOffice.where("suppliers", "organSign", call.organSign())) {
            if (name == null || supplier.get("providerName").getAsString().contains(name) || supplier.get("pref").getAsString().equals(name)) {
                rows.add(supplier);
            }
        }
        return page(call, rows);
    }
}
