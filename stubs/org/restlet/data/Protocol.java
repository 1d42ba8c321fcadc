// Stand-in for Restlet's org.restlet.data.Protocol: only HTTP is served.
package org.restlet.data;

public enum Protocol {
    HTTP
}
