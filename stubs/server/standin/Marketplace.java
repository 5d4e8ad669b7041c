/*
 * Stand-in for the store back office (see BackOffice): the binding of a store to its marketplace
 * account. The back office checks the marketplace account and password, shows the shop it belongs
 * to, and keeps the binding with its order rules.
 */
package standin;

import com.google.gson.JsonObject;

final class Marketplace {

    private Marketplace() {
    }

    /** The marketplace account of the name and password, or an error. */
    static JsonObject account(BackOffice.Call call) throws BackOffice.Failure {
        JsonObject account = BackOffice.find("marketplaceAccounts", "username", call.string("username"));
        if (account == null || !account.get("password").getAsString().equals(call.string("password"))) {
            throw new BackOffice.Failure(BackOffice.BAD_REQUEST, "商城账号或密码错误");
        }
        return account;
    }

    /** checkYBMBinding: the shop of the account, and the push date of a binding the store already has. */
    static Object check(BackOffice.Call call) throws BackOffice.Failure {
        JsonObject account = account(call);
        JsonObject shop = new JsonObject();
        shop.add("realName", account.get("realName"));
        shop.add("address", account.get("address"));
        JsonObject binding = BackOffice.find("marketplaceBindings", "organSign", call.organSign());
        shop.add("orderPushTime", binding == null ? null : binding.get("orderPushTime"));
        return shop;
    }

    /** ybmOrganSignBinding: the store is bound to the account with its push date and amount rule. */
    static Object bind(BackOffice.Call call) throws BackOffice.Failure {
        account(call);
        JsonObject binding = BackOffice.find("marketplaceBindings", "organSign", call.organSign());
        if (binding == null) {
            binding = new JsonObject();
            binding.addProperty("organSign", call.organSign());
            BackOffice.state().getAsJsonArray("marketplaceBindings").add(binding);
        }
        binding.addProperty("username", call.string("username"));
        binding.addProperty("orderPushTime", call.string("orderPushTime"));
        binding.addProperty("commodityOrderTax", call.integer("commodityOrderTax", 0));
        binding.addProperty("realName", call.string("realName"));
        return true;
    }
}
