// Stand-in for the ESB host API: one configuration as the stand-in keeps it: an element name and attributes (the XML form
// is that element); it serves as every kind of configuration and as its own adapter.
package com.sonicsw.esb.mgmtapi.config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class ConfigElement implements IServiceConfig, IServiceTypeConfig, IProcessConfig, IConnectionConfig, IEndpointConfig,
    IJMSTopicEndpointConfig, IJMSQueueEndpointConfig
{
    private final String element;
    private final Map<String, String> attributes = new TreeMap<>();

    public ConfigElement(String element, String name)
    {
        this.element = element;
        attributes.put("name", name);
    }

    /** Reads the configuration of an XML text; the root element must have a name attribute */
    public static ConfigElement parse(String xml)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement();
            ConfigElement config = new ConfigElement(root.getTagName(), root.getAttribute("name"));
            NamedNodeMap map = root.getAttributes();
            for (int i = 0; i < map.getLength(); i++)
            {
                config.attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
            }
            if (config.getName().isEmpty())
            {
                throw new IllegalArgumentException("No name attribute: " + xml);
            }
            return config;
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Not a configuration: " + xml, e);
        }
    }

    public String get(String attribute)
    {
        return attributes.get(attribute);
    }

    private void set(String attribute, Object value)
    {
        attributes.put(attribute, String.valueOf(value));
    }

    public String getName()
    {
        return get("name");
    }

    public String toXML()
    {
        StringBuilder xml = new StringBuilder("<").append(element);
        attributes.forEach((name, value) -> xml.append(' ').append(name).append("=\"")
            .append(value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"'));
        return xml.append("/>").toString();
    }

    public IServiceTypeConfig getServiceTypeConfig()
    {
        // Gives a new element that carries only the type's name, not the service type stored in
        // the domain.
        return get("type") == null ? null : new ConfigElement("serviceType", get("type"));
    }

    public void setEntryEndpointConfig(IEndpointConfig endpoint)
    {
        set("entryEndpoint", endpoint == null ? "" : endpoint.getName());
    }

    public void setConnectionConfig(IConnectionConfig connection)
    {
        set("connection", connection == null ? "" : connection.getName());
    }

    public void setDestinationType(EndpointDestinationType type)
    {
        set("destinationType", type);
    }

    /**
     * Always gives this same element, whatever destination type is set, whereas the interface's
     * view matches the destination type.
     */
    public INamedConfig getAdapter()
    {
        return this;
    }

    public void setDestinationName(String name)
    {
        set("destinationName", name);
    }

    public void setPriority(int priority)
    {
        set("priority", priority);
    }

    public void setConcurrentDurable(boolean concurrentDurable)
    {
        set("concurrentDurable", concurrentDurable);
    }
}
