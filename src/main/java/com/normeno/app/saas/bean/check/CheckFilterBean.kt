package com.normeno.app.saas.bean.check

/**
 * 筛选项
 */
class CheckFilterBean(val name: String, val code: String)
