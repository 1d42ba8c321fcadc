// Stand-in for Restlet's org.restlet.Restlet: something that answers an HTTP exchange.
package org.restlet;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;

public abstract class Restlet {

    public abstract void handle(HttpExchange exchange) throws IOException;
}
