// Stand-in for the Google Analytics v4 hit builders, under the names their callers use: c builds a
// screen view; EventBuilder's a, b and c set the category, action and label.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class c {
        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new LinkedHashMap<String, String>();

        public EventBuilder() {
            hit.put("&t", "event");
        }

        public EventBuilder a(String category) {
            hit.put("&ec", category);
            return this;
        }

        public EventBuilder b(String action) {
            hit.put("&ea", action);
            return this;
        }

        public EventBuilder c(String label) {
            hit.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(hit);
        }
    }
}
