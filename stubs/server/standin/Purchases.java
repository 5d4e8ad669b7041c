/*
 * Stand-in for the store back office (see BackOffice): purchase receipts (the store's bills by
 * number, status and billing date, their goods, new bill numbers, a draft saved or a bill
 * submitted), suppliers by number, and photographed delivery notes.
 * Reading a photographed delivery note (OCR) is a recogniser this stand-in can't be: an uploaded
 * image is read as the delivery note of the data file ("deliveryNotes") that bears the image's
 * file name, and what was read is then matched to the products and suppliers of the data.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Purchases {

    /** Saved as a draft (editable), and submitted (reviewed). */
    static final String DRAFT = "03";
    static final String REVIEWED = "02";

    private Purchases() {
    }

    static String billTime(JsonObject bill) {
        return bill.has("billTime") ? bill.get("billTime").getAsString() : Home.daysAgo(bill, "daysAgo").toString();
    }

    /** The supplier of the store with the number, or null. */
    static JsonObject supplier(String organSign, String pref) {
        for (JsonObject supplier : BackOffice.where("suppliers", "organSign", organSign)) {
            if (supplier.get("pref").getAsString().equals(pref)) {
                return supplier;
            }
        }
        return null;
    }

    /** A line's total: amount x tax price. */
    static double sum(JsonArray line) {
        return line.get(4).getAsDouble() * line.get(5).getAsDouble();
    }

    /** purchaseListPlus: the store's bills by part of their number, status and billing dates, newest first. */
    static Object bills(BackOffice.Call call) {
        String key = call.string("billNo");
        String status = call.string("status");
        String begin = call.string("beginTime");
        String end = call.string("endTime");
        List<JsonObject> bills = new ArrayList<>();
        for (JsonElement row : BackOffice.rows("purchaseBills")) {
            JsonObject bill = row.getAsJsonObject();
            String time = billTime(bill);
            if (bill.get("organSign").getAsString().equals(call.organSign())
                    && (key == null || bill.get("billNo").getAsString().contains(key))
                    && (status == null || status.isEmpty() || bill.get("status").getAsString().equals(status))
                    && (begin == null || begin.isEmpty() || time.compareTo(begin) >= 0)
                    && (end == null || end.isEmpty() || time.compareTo(end) <= 0)) {
                bills.add(bill);
            }
        }
        bills.sort(Comparator.comparing(Purchases::billTime).thenComparing(bill -> bill.get("id").getAsString()).reversed());
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject bill : bills) {
            JsonObject supplier = supplier(bill.get("organSign").getAsString(), bill.get("supplierNo").getAsString());
            double amount = 0;
            for (JsonElement line : bill.getAsJsonArray("lines")) {
                amount += sum(line.getAsJsonArray());
            }
            JsonObject item = new JsonObject();
            item.add("id", bill.get("id"));
            item.add("billNo", bill.get("billNo"));
            item.add("supplierNo", bill.get("supplierNo"));
            item.add("supplierName", supplier.get("providerName"));
            item.addProperty("taxAmountSum", Home.round(amount));
            item.addProperty("billTime", billTime(bill));
            item.add("billingUser", bill.get("billingUser"));
            item.add("status", bill.get("status"));
            rows.add(item);
        }
        return Goods.page(call, rows);
    }

    /** getProviderByNO: the store's supplier with the number, with its business scope. */
    static Object supplierByNo(BackOffice.Call call) throws BackOffice.Failure {
        JsonObject supplier = supplier(call.store(), call.string("supplierNo"));
        if (supplier == null) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "供应商不存在");
        }
        return supplier;
    }

    /** getBillNo: a number no bill has nor was handed out before. */
    static Object billNo(BackOffice.Call call) {
        JsonObject state = BackOffice.state();
        int issued = state.has("billNosIssued") ? state.get("billNosIssued").getAsInt() : 0;
        state.addProperty("billNosIssued", issued + 1);
        return String.format("CG%05d", BackOffice.rows("purchaseBills").size() + issued + 1);
    }

    static JsonObject bill(BackOffice.Call call, String id) throws BackOffice.Failure {
        JsonObject bill = BackOffice.find("purchaseBills", "id", id);
        if (bill == null || !bill.get("organSign").getAsString().equals(call.store())) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "单据不存在");
        }
        return bill;
    }

    /** detailInfoJson: the goods of a bill. */
    static Object details(BackOffice.Call call) throws BackOffice.Failure {
        JsonArray goods = new JsonArray();
        for (JsonElement row : bill(call, call.string("id")).getAsJsonArray("lines")) {
            JsonArray line = row.getAsJsonArray();
            JsonObject item = Goods.goods(Home.product(line.get(0).getAsString()));
            item.add("specifications", item.remove("attributeSpecification"));
            item.add("productBatchNo", line.get(1));
            item.add("productDate", line.get(2));
            item.add("productExpiryDate", line.get(3));
            item.add("productAmount", line.get(4));
            item.add("productOrderAmount", line.get(4));
            item.add("productTaxPrice", line.get(5));
            item.addProperty("productTaxPriceSum", sum(line));
            goods.add(item);
        }
        return goods;
    }

    /** savePurchaseOneStep: a new bill or a draft changed, kept as a draft ("fastSave") or submitted ("step"). */
    static Object save(BackOffice.Call call) throws BackOffice.Failure {
        String organSign = call.store();
        if (supplier(organSign, call.string("supplierNo")) == null) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "供应商不存在");
        }
        JsonArray details = call.data.getAsJsonArray("details");
        if (details == null || details.size() == 0) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "请添加商品");
        }
        JsonArray lines = new JsonArray();
        for (JsonElement row : details) {
            JsonObject goods = row.getAsJsonObject();
            if (Home.product(goods.get("pharmacyPref").getAsString()) == null) {
                throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "商品不存在：" + goods.get("productName").getAsString());
            }
            JsonArray line = new JsonArray();
            for (String field : new String[]{"pharmacyPref", "productBatchNo", "productDate", "productExpiryDate", "productAmount", "productTaxPrice"}) {
                line.add(goods.get(field));
            }
            lines.add(line);
        }
        String id = call.string("id");
        JsonObject bill;
        if (id == null || id.isEmpty()) {
            bill = new JsonObject();
            bill.addProperty("organSign", organSign);
            bill.addProperty("id", String.format("PB%03d", BackOffice.rows("purchaseBills").size() + 1));
            BackOffice.state().getAsJsonArray("purchaseBills").add(bill);
        } else {
            bill = bill(call, id);
            if (!DRAFT.equals(bill.get("status").getAsString())) {
                throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "单据已复核，不能修改");
            }
        }
        String billTime = call.string("billTimes");
        bill.addProperty("billNo", call.string("billNo"));
        bill.addProperty("supplierNo", call.string("supplierNo"));
        bill.addProperty("status", "step".equals(call.string("submitType")) ? REVIEWED : DRAFT);
        bill.addProperty("billTime", billTime == null || billTime.isEmpty() ? LocalDate.now().toString() : billTime);
        bill.add("billingUser", call.account.get("loginName"));
        bill.add("lines", lines);
        return true;
    }

    /** The name an uploaded image was sent with (its URL's file, without the upload's own prefix). */
    static String imageName(String url) {
        return url.substring(url.lastIndexOf('/') + 1).replaceFirst("^u\\d+-", "");
    }

    /** ocrImagesForSavePurchaseOneStep: the supplier and goods lines "read" from each uploaded image. */
    static Object ocr(BackOffice.Call call) throws BackOffice.Failure {
        JsonArray items = new JsonArray();
        for (JsonElement url : call.data.getAsJsonArray("imageUrls")) {
            if (BackOffice.kept(url.getAsString()) == null) {
                throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "图片不存在，请重新上传");
            }
            JsonObject note = BackOffice.find("deliveryNotes", "image", imageName(url.getAsString()));
            for (JsonElement row : note == null ? new JsonArray() : note.getAsJsonArray("lines")) {
                JsonArray line = row.getAsJsonArray();
                JsonObject product = BackOffice.find("products", "barcode", line.get(0).getAsString());
                JsonObject item = new JsonObject();
                item.add("imageUrl", url);
                item.add("supplierName", note.get("supplierName"));
                item.add("barCode", line.get(0));
                if (product != null) {
                    item.add("productName", product.get("productName"));
                    item.add("specifications", product.get("specifications"));
                    item.add("manufacturer", product.get("manufacturer"));
                    item.add("approvalNumber", Goods.extra(product.get("productId").getAsString()).get("approvalNumber"));
                }
                item.add("productBatchNo", line.get(1));
                item.add("productDate", line.get(2));
                item.add("productExpiryDate", line.get(3));
                item.add("productAmount", line.get(4));
                item.add("productTaxPrice", line.get(5));
                items.add(item);
            }
        }
        if (items.size() == 0) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "未识别到单据内容");
        }
        return items;
    }

    /** purchaseBill/productList: the lines read, matched to the products (by barcode) and the store's suppliers (by name). */
    static Object matchProducts(BackOffice.Call call) {
        JsonArray matched = new JsonArray();
        for (JsonElement row : call.data.getAsJsonArray("list")) {
            JsonObject item = row.getAsJsonObject().deepCopy();
            JsonObject product = item.has("barCode") ? BackOffice.find("products", "barcode", item.get("barCode").getAsString()) : null;
            if (product != null) {
                JsonObject goods = Goods.goods(product);
                goods.add("specifications", goods.remove("attributeSpecification"));
                goods.entrySet().forEach(field -> item.add(field.getKey(), field.getValue()));
            }
            for (JsonObject supplier : BackOffice.where("suppliers", "organSign", call.organSign())) {
                if (supplier.get("providerName").equals(item.get("supplierName"))) {
                    item.add("supplierNo", supplier.get("pref"));
                }
            }
            matched.add(item);
        }
        return matched;
    }
}
