/*
 * Turns a sonicesb recipient URI into Camel headers, so the exchange looks like an HTTP request
 * aimed at an ESB destination. setRecipientHeaders splits the URI path into an ESB Type/Name part
 * and an HTTP sub-path. It then sets HTTP headers from them and matches the sub-path plus query
 * against URI templates. The templates come from routes in the Camel context that feed that
 * destination; getJettyFeederRouteTemplates collects them once per destination key and caches
 * them. isJettyFeeder selects those routes, and extractTemplate reads each route input's template.
 */
package com.galletro.sonic.esb.camel;

import com.galletro.sonic.esb.camel.util.URITemplateHolder;
import com.galletro.sonic.esb.camel.util.URLTemplateUtils;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.camel.CamelContext;
import org.apache.camel.model.FromDefinition;
import org.apache.camel.model.ModelCamelContext;
import org.apache.camel.model.ProcessorDefinition;
import org.apache.camel.model.RouteDefinition;
import org.apache.camel.model.ToDefinition;
import org.apache.cxf.jaxrs.impl.MetadataMap;

public class SonicEsbRecipientHandler implements RecipientHandler {
	private CamelContext camelContext;
	/**
	 * Keyed by host plus ESB path, e.g. "Service/Orders". Entries are never removed, so a key
	 * looked up once keeps its list, even an empty one, for the handler's lifetime.
	 */
	private Map<String, List<URITemplateHolder>> jettyTemplateCache = new HashMap<String, List<URITemplateHolder>>();
	
	public void setCamelContext(CamelContext context) {
		this.camelContext = context;
	}
	
	public CamelContext getCamelContext() {
		return camelContext;
	}

	@Override
	public void setRecipientHeaders(Map<String, Object> headers, String recipientUri) throws Exception {
		URI uri = new URI(recipientUri);
		String destAndPath = uri.getPath();
		//first string before ?
		String httpPathOnly = destAndPath;
		String sonicPathOnly = destAndPath;
		// With "/Orders/items/42" the second slash is at index 7, giving httpPathOnly "/items/42"
		// and sonicPathOnly "/Orders". A path with only its leading slash, such as "/Orders",
		// keeps the whole path in both.
		if (destAndPath.lastIndexOf('/')>0) {
			httpPathOnly=destAndPath.substring(destAndPath.indexOf('/',1));
			sonicPathOnly=destAndPath.substring(0,destAndPath.indexOf('/',1));
		}
		String pathAndQuery = httpPathOnly;
		headers.put("CamelHttpPath", httpPathOnly);
		headers.put("CamelHttpUrl", SonicEsbURI.SONIC_URL_LOCAL_PREFIX+uri.getHost()+sonicPathOnly);
		headers.put("CamelHttpBaseUri", "");
		String queryString = URLTemplateUtils.extractQueryString(recipientUri);
		if (queryString!=null && queryString.length()>0) {
			headers.put("CamelHttpQuery", queryString);
			// Template matching and query flattening below both use the sub-path with its query
			// appended, e.g. "/items/42?x=1".
			pathAndQuery=httpPathOnly+"?"+queryString;
		}
		//match against uritemplate 
		MultivaluedMap<String,String> templateValues = new MetadataMap<String,String>();
		List<URITemplateHolder> templates =getJettyFeederRouteTemplates(uri.getHost()+sonicPathOnly);
		// -1 means no template matched, and then no template headers are set. Only the first value
		// of each template variable is copied.
		int bestIdx = URLTemplateUtils.bestTemplateMatch(templates, templateValues, pathAndQuery);
		if (bestIdx !=-1) {
			String key = null;
			for (Iterator<String> it=templateValues.keySet().iterator();it.hasNext();) {
				key=it.next();
				String value =templateValues.getFirst(key);
				headers.put(key, value);
			}
			headers.put("URITemplate", templates.get(bestIdx).getTemplate().getValue());
		}
		//flatten query parameters into headers
		Map<String,String> queryMap=URLTemplateUtils.extractQueryMap(pathAndQuery);
		for (Iterator<Entry<String,String>> it=queryMap.entrySet().iterator();it.hasNext();) {
			Entry<String,String> ent = it.next();
			headers.put(ent.getKey(), ent.getValue());
		}
		headers.put("RecipientOverride", SonicEsbURI.SONIC_URL_LOCAL_PREFIX+uri.getHost()+sonicPathOnly);
	}


	private List<URITemplateHolder> getJettyFeederRouteTemplates(String sonicPathOnly) throws Exception {
		// A cached empty list is non-null, so destinations without feeder routes are not scanned
		// again.
		if (jettyTemplateCache.get(sonicPathOnly) != null) {
			return jettyTemplateCache.get(sonicPathOnly);
		}
		List<URITemplateHolder> templates = new ArrayList<URITemplateHolder>();
		// Without a context, the empty list is cached for the key.
		if (camelContext != null) {
			ModelCamelContext model = (ModelCamelContext)camelContext;
			List<RouteDefinition> routes = model.getRouteDefinitions();
			for(RouteDefinition route: routes){
				if (isJettyFeeder(route, sonicPathOnly)) {
					templates.add(extractTemplate(route));
				}
			}
		}
		jettyTemplateCache.put(sonicPathOnly, templates);
		return templates;
	}
	
	/**
	 * A feeder has an input not starting with "cxfjetty:" and exactly one output, a to() whose
	 * endpoint's Type/Name equals the key, ignoring case.
	 */
	private boolean isJettyFeeder(RouteDefinition route,String sonicPathOnly) {
		FromDefinition input = route.getInput();
		if (input==null) {
			return false;
		}
		if (route.getOutputs()==null || route.getOutputs().size() != 1) {
			return false;
		}
		if (input!=null && input.getUri()!=null && input.getUri().startsWith("cxfjetty:")) {
			return false;
		}
		ProcessorDefinition processor = route.getOutputs().get(0);
		if (!(processor instanceof ToDefinition)) {
			return false;
		}
		ToDefinition todef = (ToDefinition)processor;
		// The to() URI is resolved through the context, and that endpoint's own URI is cut to
		// Type/Name before the case-insensitive compare.
		return SonicEsbURI.getTypeAndName(camelContext.getEndpoint(todef.getEndpointUri()).getEndpointUri())
				.equalsIgnoreCase(sonicPathOnly);
	}
	
	/**
	 * The input endpoint must expose a public no-arg getUriTemplate() that returns a String, as
	 * DirectSonicEsbEndpoint does; otherwise the reflective call throws.
	 */
	private URITemplateHolder extractTemplate(RouteDefinition route) throws Exception {
		Object inputEndpoint = camelContext.getEndpoint(route.getInput().getEndpointUri());
		Method getUriTemplate = inputEndpoint.getClass().getMethod("getUriTemplate");
		return new URITemplateHolder((String)getUriTemplate.invoke(inputEndpoint));
	}
}
