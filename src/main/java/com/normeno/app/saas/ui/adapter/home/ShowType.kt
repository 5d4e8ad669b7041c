package com.normeno.app.saas.ui.adapter.home

/**
 * Which TOP20 list the home screen shows.
 */
enum class ShowType {
    OutofStock, DullSale, GoodMarket
}
