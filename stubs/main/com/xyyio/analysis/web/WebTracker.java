// Stand-in for the analytics SDK's WebTracker (com.xyyio.analysis.web): its JsInterface is the
// object web pages report to as "sdkTracker". No analytics service is reached: it takes nothing.
package com.xyyio.analysis.web;

public class WebTracker {

    public static class JsInterface {
    }
}
