// Stand-in for Restlet's org.restlet.resource.ServerResource: calls the subclass's @Get or @Put method for one request.
package org.restlet.resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;

public class ServerResource {

    static final String TEXT = "text/plain; charset=UTF-8";
    static final String OBJECT = "application/x-java-serialized-object";

    /** The content type a body of this object is sent with. */
    static String typeOf(Object entity) {
        return entity instanceof String ? TEXT : OBJECT;
    }

    static byte[] write(Object entity) throws IOException {
        if (entity instanceof String)
            return ((String) entity).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(entity);
        }
        return bytes.toByteArray();
    }

    /** Reads a body back; an empty body that is not text is null. */
    static Object read(InputStream in, String type) throws IOException {
        byte[] bytes = in.readAllBytes();
        if (type != null && type.startsWith("text/plain"))
            return new String(bytes, StandardCharsets.UTF_8);
        if (bytes.length == 0)
            return null;
        try (ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return objects.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            Class<? extends Annotation> verb = "GET".equals(exchange.getRequestMethod()) ? Get.class
                    : "PUT".equals(exchange.getRequestMethod()) ? Put.class : null;
            // Only @Get and @Put exist here, and among several annotated methods the last one in
            // getMethods' unspecified order wins; Restlet chooses by annotation value and content
            // negotiation.
            Method handler = null;
            for (Method m : getClass().getMethods())
                if (verb != null && m.isAnnotationPresent(verb))
                    handler = m;
            if (handler == null) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Object result;
            try {
                // The body is passed as it was read, not converted to the parameter's type as
                // Restlet does, so a type mismatch ends in a 500.
                result = handler.getParameterCount() == 0 ? handler.invoke(this)
                        : handler.invoke(this, read(exchange.getRequestBody(),
                                exchange.getRequestHeaders().getFirst("Content-Type")));
            } catch (ReflectiveOperationException | IllegalArgumentException | IOException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            if (result == null) {
                exchange.sendResponseHeaders(204, -1);
                return;
            }
            byte[] body = write(result);
            exchange.getResponseHeaders().set("Content-Type", typeOf(result));
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
