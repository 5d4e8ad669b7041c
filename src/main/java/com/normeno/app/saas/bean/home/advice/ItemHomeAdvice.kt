package com.normeno.app.saas.bean.home.advice

/**
 * One card of the home advice carousel. type says what a tap does: 0 free application page,
 * 1 low stock and 2 hot but not stocked (search the mall for couponName), 3 unused coupons,
 * 4 brand page, 5 a server-defined page tracked under pointName/pointParam.
 */
class ItemHomeAdvice(
    val title: String?,
    val content: String?,
    val url: String?,
    val buttonText: String?,
    val type: Int?,
    val newWeb: Boolean,
    val couponName: String? = null,
    val pointName: String? = null,
    val pointParam: String? = null
)
