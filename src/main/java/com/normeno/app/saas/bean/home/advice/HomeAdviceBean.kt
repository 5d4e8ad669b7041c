package com.normeno.app.saas.bean.home.advice

/**
 * The smart advice of the home screen: how many items wait for optimisation, and the advice cards.
 */
class HomeAdviceBean {
    var toBeOptNum: Int? = null
    var sortList: List<Item?>? = null

    /**
     * One advice card: a goods suggestion, a coupon, or a point of attention.
     */
    class Item {
        var goodsName: String? = null
        var flag: Int? = null
        var toMallUrl: String? = null
        var couponId: String? = null
        var description: String? = null
        var couponName: String? = null
        var unUsed: Boolean? = null
        var content: String? = null
        var desc: String? = null
        var suggestName: String? = null
        var suggestDetail: String? = null
        var suggestLinkApp: String? = null
        var buttonText: String? = null
        var pointName: String? = null
        var pointParam: String? = null
    }
}
