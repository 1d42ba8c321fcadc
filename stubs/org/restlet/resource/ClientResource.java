// Stand-in for Restlet's org.restlet.resource.ClientResource: one GET or PUT over HTTP to the given URI.
package org.restlet.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ClientResource {

    private final String uri;
    private HttpURLConnection connection;

    public ClientResource(String uri) {
        this.uri = uri;
    }

    public <T> T get(Class<T> resultClass) {
        return resultClass.cast(call("GET", null));
    }

    public <T> T put(Object entity, Class<T> resultClass) {
        return resultClass.cast(call("PUT", entity));
    }

    public void release() {
        if (connection != null)
            connection.disconnect();
    }

    /** Sends the call; a non-2xx answer throws, an empty one (204) is null. */
    private Object call(String method, Object entity) {
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setRequestMethod(method);
            if (entity != null) {
                byte[] body = ServerResource.write(entity);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", ServerResource.typeOf(entity));
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // A non-2xx status throws a plain RuntimeException naming the status and the request,
            // where Restlet throws its ResourceException.
            if (status / 100 != 2)
                throw new RuntimeException("HTTP " + status + " " + connection.getResponseMessage() + " from " + method + " " + uri);
            if (status == 204)
                return null;
            try (InputStream in = connection.getInputStream()) {
                return ServerResource.read(in, connection.getContentType());
            }
        } catch (IOException e) {
            // An I/O failure is wrapped in a RuntimeException too, not in Restlet's
            // ResourceException.
            throw new RuntimeException(e);
        }
    }
}
