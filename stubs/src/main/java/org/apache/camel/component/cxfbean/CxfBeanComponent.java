// Stand-in for the cxfbean component of earlier Camel versions, which Camel 3 no longer has and no
// registry serves. cxfbean:NAME invokes the JAX-RS service bean NAME of the Camel registry through
// CXF itself: the endpoint publishes the bean on CXF's local transport at local://NAME, and each
// exchange is a WebClient call with the exchange's CamelHttpMethod (GET if none), CamelHttpPath,
// CamelHttpQuery, Content-Type and body; the response body (as a string) and CamelHttpResponseCode
// are put on the message.
package org.apache.camel.component.cxfbean;

import java.io.InputStream;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.apache.camel.Consumer;
import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.apache.camel.Producer;
import org.apache.camel.support.DefaultComponent;
import org.apache.camel.support.DefaultEndpoint;
import org.apache.camel.support.DefaultProducer;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxrs.client.JAXRSClientFactoryBean;
import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.transport.local.LocalTransportFactory;

public class CxfBeanComponent extends DefaultComponent
{
    @Override
    protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters)
    {
        // The URI options in parameters are never applied to the endpoint, whereas the cxfbean
        // component of earlier Camel versions took options such as providers and
        // populateFromClass.
        return new CxfBeanEndpoint(uri, this, remaining);
    }

    static class CxfBeanEndpoint extends DefaultEndpoint
    {
        private final String beanName;
        private Server server;

        CxfBeanEndpoint(String uri, CxfBeanComponent component, String beanName)
        {
            super(uri, component);
            this.beanName = beanName;
        }

        public Producer createProducer()
        {
            return new DefaultProducer(this)
            {
                public void process(Exchange exchange)
                {
                    Message message = exchange.getIn();
                    JAXRSClientFactoryBean clientFactory = new JAXRSClientFactoryBean();
                    clientFactory.setAddress("local://" + beanName);
                    clientFactory.setTransportId(LocalTransportFactory.TRANSPORT_ID);
                    WebClient client = clientFactory.createWebClient();
                    String path = message.getHeader(Exchange.HTTP_PATH, String.class);
                    if (path != null)
                    {
                        client.path(path);
                    }
                    String query = message.getHeader(Exchange.HTTP_QUERY, String.class);
                    if (query != null)
                    {
                        client.replaceQuery(query);
                    }
                    String contentType = message.getHeader(Exchange.CONTENT_TYPE, String.class);
                    if (contentType != null)
                    {
                        client.type(contentType);
                    }
                    Response response = client.invoke(message.getHeader(Exchange.HTTP_METHOD, "GET", String.class),
                        message.getBody(InputStream.class));
                    Message answer = exchange.getMessage();
                    answer.setHeader(Exchange.HTTP_RESPONSE_CODE, response.getStatus());
                    answer.setBody(response.hasEntity() ? response.readEntity(String.class) : null);
                }
            };
        }

        public Consumer createConsumer(Processor processor)
        {
            throw new UnsupportedOperationException("cxfbean endpoints only send: " + getEndpointUri());
        }

        @Override
        protected void doStart() throws Exception
        {
            super.doStart();
            // Only a JAX-RS server is built, so the registry bean must carry JAX-RS annotations;
            // the cxfbean component of earlier Camel versions served JAX-WS beans as well.
            JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
            factory.setAddress("local://" + beanName);
            factory.setTransportId(LocalTransportFactory.TRANSPORT_ID);
            factory.setServiceBean(getCamelContext().getRegistry().lookupByName(beanName));
            server = factory.create();
        }

        @Override
        protected void doStop() throws Exception
        {
            if (server != null)
            {
                server.destroy();
                server = null;
            }
            super.doStop();
        }
    }
}
