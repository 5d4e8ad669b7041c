package com.normeno.app.saas.model.photograph

/**
 * A picture to recognise: its file, and its url once uploaded.
 */
class FileImage(val file: String, var url: String?)
