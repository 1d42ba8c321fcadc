// Stand-in for Restlet's org.restlet.routing.Router: an exact path match makes a new resource for each call.
package org.restlet.routing;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.restlet.Context;
import org.restlet.Restlet;
import org.restlet.resource.ServerResource;

import com.sun.net.httpserver.HttpExchange;

public class Router extends Restlet {

    private final Map<String, Class<? extends ServerResource>> routes = new ConcurrentHashMap<>();

    public Router(Context context) {
    }

    public void attach(String path, Class<? extends ServerResource> resource) {
        routes.put(path, resource);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Only an exact, literal path matches here, unlike Restlet's Router, which also matches
        // URI templates such as /items/{id}.
        Class<? extends ServerResource> resource = routes.get(exchange.getRequestURI().getPath());
        if (resource == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        ServerResource instance;
        try {
            instance = resource.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        instance.handle(exchange);
    }
}
