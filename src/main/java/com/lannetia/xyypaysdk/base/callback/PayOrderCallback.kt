/*
 * Single-method callback interface; implementers decide what happens when toOrder is invoked.
 */
package com.lannetia.xyypaysdk.base.callback

interface PayOrderCallback {
    fun toOrder()
}
