package com.normeno.app.saas.widget.changeEnvironment

/**
 * One server environment: the API base URL and the upload, H5, report and chat addresses that
 * belong to it; stored as JSON when the user switches environments.
 */
data class EnvironmentBean(
    val baseUrl: String,
    val uploadUrl: String,
    val unAuthUploadUrl: String,
    val adH5Url: String,
    val reportUrl: String,
    val name: String = "",
    val bgWeb: String = "",
    val h5Url: String = "",
    val xmallBaseUrl: String = "",
    val imBaseUrl: String = ""
) {
    val envName: String
        get() = name
}
