// Stand-in for Restlet's org.restlet.Application: hands each call to the root that createInboundRoot makes.
package org.restlet;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

public class Application extends Restlet {

    private final Context context = new Context();
    private Restlet root;

    public Context getContext() {
        return context;
    }

    public Restlet createInboundRoot() {
        return null;
    }

    /**
     * Restlet's handle takes a Request and Response, not a JDK HttpExchange.
     */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            if (root == null)
                root = createInboundRoot();
        }
        if (root == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            root.handle(exchange);
        }
    }
}
