/*
 * Collects InputFilters, in the order they are added, into an array suitable for an edit field.
 * maxLength adds a length cap and rejects a non-positive length with an exception. regex adds a
 * filter that judges only the inserted text, not the whole field.
 */
package com.normeno.app.saas.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputFilterUtils {
    public static class InputFilterBuilder {

        List<InputFilter> filters = new ArrayList<>();

        public InputFilterBuilder maxLength(int length) {
            try {
                if (length <= 0) {
                    // The Exception is caught below and rethrown unchanged, so callers receive a
                    // checked java.lang.Exception that the method does not declare.
                    throw new Exception("length must bigger than zero");
                }
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(
                        length);
                filters.add(lengthFilter);
                return this;
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        public InputFilterBuilder regex(String regex) {
            InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
                // The pattern is compiled on every edit. A paste must match as one whole chunk,
                // and a deletion always goes through, because returning "" matches its empty
                // source.
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.matches()) {
                    return null;
                }
                return "";
            };
            filters.add(inputFilter);
            return this;
        }

        public InputFilter[] build() {
            return filters.toArray(new InputFilter[filters.size()]);
        }

        // Rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the checked throwable escapes without being
            // wrapped.
            throw (T) thrown;
        }

    }
}
