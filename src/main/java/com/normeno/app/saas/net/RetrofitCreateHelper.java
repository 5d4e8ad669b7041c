package com.normeno.app.saas.net;

import com.normeno.app.saas.request.RetrofitClient;

/**
 * RetrofitClient under the name some models use.
 */
public class RetrofitCreateHelper extends RetrofitClient {
}
