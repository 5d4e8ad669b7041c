package com.normeno.lib.data.converter.factory;

import com.normeno.lib.data.net.converter.ResponseConverterFactory;

/**
 * ResponseConverterFactory under the name the home view model uses.
 */
public class CustomConverterFactory extends ResponseConverterFactory {
}
