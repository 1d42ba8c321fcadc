package com.garvador.server;

import java.util.Enumeration;

import org.restlet.Component;
import org.restlet.Context;
import org.restlet.data.Protocol;

public class ServerMain {

	public static void main(String[] args) throws Exception {
		
		//test
		Configuration conf = Configuration.instance();
		Enumeration<Object> ee = conf.getAllProvinceSupportJW();
		while(ee.hasMoreElements())
			System.out.println(ee.nextElement().toString());
		System.out.println(conf.isNeedCheckCode("浙江林学院"));
		System.out.println(conf.getAllSchools("河北"));
		
		
		// Create a new Component.
        Component component = new Component();

        // Add a new HTTP server listening on port 8182.
        Context context = new Context();
        context.getParameters().set("maxThreads", "500");
        context.getParameters().set("maxConnectionsPerHost", "500");
        context.getParameters().set("maxTotalConnections", "500");
        
        component.getServers().add(Protocol.HTTP, 8182);
        component.getServers().setContext(context);
        
        // Attach the application to the component and start it
        component.getDefaultHost().attach(new ServerApplication());
        component.start();
	}

}
