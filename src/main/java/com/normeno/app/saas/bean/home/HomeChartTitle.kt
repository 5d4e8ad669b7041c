package com.normeno.app.saas.bean.home

/**
 * One figure above a home chart: its title and its value as shown ("- -" when there is none).
 */
class HomeChartTitle(var title: String, var num: String?)
