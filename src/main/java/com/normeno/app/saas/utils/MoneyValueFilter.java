package com.normeno.app.saas.utils;

/**
 * DecimalInputFilter under the name the goods form uses.
 */
public class MoneyValueFilter extends DecimalInputFilter {
}
