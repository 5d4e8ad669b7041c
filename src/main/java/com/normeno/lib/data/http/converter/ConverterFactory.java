package com.normeno.lib.data.http.converter;

import com.normeno.lib.data.net.converter.ResponseConverterFactory;

/**
 * ResponseConverterFactory under the name some models use.
 */
public class ConverterFactory extends ResponseConverterFactory {
}
