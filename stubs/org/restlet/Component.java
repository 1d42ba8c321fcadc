// Stand-in for Restlet's org.restlet.Component: serves the attached application over HTTP with the JDK's HttpServer.
package org.restlet;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.restlet.data.Protocol;

import com.sun.net.httpserver.HttpServer;

public class Component {

    public static class ServerList {
        private final List<Integer> ports = new ArrayList<>();
        private Context context = new Context();

        /**
         * The protocol is ignored and every port is served as plain HTTP; Restlet picks a
         * connector by protocol.
         */
        public void add(Protocol protocol, int port) {
            ports.add(port);
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }

    public static class VirtualHost {
        private Restlet application;

        public void attach(Application application) {
            this.application = application;
        }
    }

    private final ServerList servers = new ServerList();
    private final VirtualHost defaultHost = new VirtualHost();

    public ServerList getServers() {
        return servers;
    }

    public VirtualHost getDefaultHost() {
        return defaultHost;
    }

    public void start() throws IOException {
        String maxThreads = servers.context.getParameters().getFirstValue("maxThreads");
        ExecutorService pool = Executors.newFixedThreadPool(maxThreads == null ? 10 : Integer.parseInt(maxThreads));
        for (int port : servers.ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
            server.createContext("/", exchange -> {
                if (defaultHost.application == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                } else {
                    defaultHost.application.handle(exchange);
                }
            });
            server.setExecutor(pool);
            server.start();
        }
    }
}
