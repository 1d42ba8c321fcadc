// Stand-in for Restlet's org.restlet.Context: named parameters handed to a server.
package org.restlet;

import java.util.HashMap;
import java.util.Map;

public class Context {

    public static class Series {
        /**
         * One value per name here; Restlet's Series is a list.
         */
        private final Map<String, String> values = new HashMap<>();

        public void set(String name, String value) {
            values.put(name, value);
        }

        public String getFirstValue(String name) {
            return values.get(name);
        }
    }

    private final Series parameters = new Series();

    public Series getParameters() {
        return parameters;
    }
}
