/*
 * Servlet filter that inspects the XML prolog of each request body before the rest of the chain
 * runs. If the prolog contains a DTD or an entity declaration, or cannot be parsed, the filter
 * throws a ServletException and the chain is not called. Otherwise the request passes on. Each
 * request is wrapped once. The scan reads from the wrapper's input stream, and that same wrapper
 * is the object passed down the chain.
 */
package com.galletro.sonic.esb.service.connect.security.filter;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.events.XMLEvent;

public class XMLAttackFilter implements Filter
{
    /**
     * A single factory, configured once in the constructor, creates the readers for every request
     * handled by this filter instance.
     */
    XMLInputFactory inputFactory = XMLInputFactory.newInstance();

    public XMLAttackFilter()
    {
        // These settings turn off DTD support, external entities and entity replacement, so the
        // scan itself never loads or expands entities.
        inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        inputFactory.setProperty("javax.xml.stream.isSupportingExternalEntities", Boolean.FALSE);
        inputFactory.setProperty("javax.xml.stream.isReplacingEntityReferences", Boolean.FALSE);
    }

    public void init(FilterConfig filterConfig) throws ServletException
    {
    }

    public void destroy()
    {
    }

    public void doFilter(final ServletRequest servletRequest, final ServletResponse servletResponse, final FilterChain chain)
        throws IOException, ServletException
    {
        MultipleReadCapableHttpServletRequest request =
            new MultipleReadCapableHttpServletRequest((HttpServletRequest)servletRequest);

        // A body with zero raw length, such as a typical GET, is passed on without scanning.
        if(request.getRawLength() == 0)
        {
            chain.doFilter(request, servletResponse);
            return;
        }

        // Scan the prolog up to the first element for DTD or entity declarations
        String violationMessage = null;
        try
        {
            InputStream inputStream = request.getInputStream();
            XMLEventReader eventReader = inputFactory.createXMLEventReader(inputStream);
            boolean done = false;
            // Scanning stops at the first start element, so only the prolog is examined. For
            // example, with <?xml version="1.0"?><a>...</a> the loop ends at <a>.
            while (!done && eventReader.hasNext())
            {
                XMLEvent event = (XMLEvent)eventReader.next();

                switch (event.getEventType())
                {
                    case XMLStreamConstants.START_ELEMENT:
                    {
                        done = true;
                        break;
                    }
                    // A DTD event before the root element is a violation, and the scan stops
                    // there.
                    case XMLStreamConstants.DTD:
                    {
                        violationMessage = "DTD declarations not allowed";
                        done = true;
                        break;
                    }
                    case XMLStreamConstants.ENTITY_DECLARATION:
                    {
                        violationMessage = "ENTITY declarations not allowed";
                        done = true;
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch(Exception ex)
        {
            // A request whose prolog cannot be scanned is not passed on
            violationMessage = "XML request could not be parsed: " + ex.getMessage();
        }

        // A violation, including a parse failure, surfaces to the container as a ServletException,
        // and later filters and the target never see the request.
        if(violationMessage != null)
        {
            throw new ServletException(violationMessage);
        }
        else
        {
            chain.doFilter(request, servletResponse);
        }
    }
}
