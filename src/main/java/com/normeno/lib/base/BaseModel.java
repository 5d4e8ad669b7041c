package com.normeno.lib.base;

/**
 * Common parent of the models.
 */
public class BaseModel {
}
