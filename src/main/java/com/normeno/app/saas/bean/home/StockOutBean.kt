package com.normeno.app.saas.bean.home

/**
 * One row of the stock-out, unsalable and best-selling lists (its fields are read by the home
 * list's adapter).
 */
class StockOutBean
