/*
 * Splits request URIs into path and query, and picks the URI template that best fits a request.
 * formalizeURLTemplate rewrites a template with a query part so its variables stop at separators,
 * and URITemplateHolder compiles the result. bestTemplateMatch then walks the holders in order,
 * matching either the full path and query or the path alone, depending on whether the raw template
 * contains '?'.
 */
package com.galletro.sonic.esb.camel.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.cxf.jaxrs.impl.MetadataMap;
import org.apache.cxf.jaxrs.model.URITemplate;

public final class URLTemplateUtils {

    private URLTemplateUtils() {}
    
    /**
     * Splits at the last '?', so "/a?b?c" gives "c" and "/a?" gives an empty string; null means
     * there is no '?'.
     */
    public static String extractQueryString(String uri) {
        int queryIdx = uri.lastIndexOf("?");
        if (queryIdx != -1 && queryIdx < uri.length())
            return uri.substring(queryIdx + 1);
        return null;
        
    }
    
    /**
     * Splits at the same last '?' as extractQueryString, so "/a?b?c" gives "/a?b"; without a '?'
     * the input is returned unchanged.
     */
    public static String extractPathString(String uri) {
        int queryIdx = uri.lastIndexOf("?");
        if (queryIdx != -1 && queryIdx < uri.length())
            return uri.substring(0, queryIdx);
        return uri;
    }
    
    /**
     * Keeps query order and does not decode values. Only the first '=' splits, so "x=a=b" maps x
     * to "a=b"; a repeated key keeps its last value, and "/a?" yields one entry mapping the empty
     * key to "".
     */
    public static Map<String, String> extractQueryMap(String uri) {
        Map<String, String> queryMap = new LinkedHashMap<String, String>();
        int queryIdx = uri.lastIndexOf("?");
        if (queryIdx != -1 && queryIdx < uri.length()) {
            String queryPart = uri.substring(queryIdx + 1);
            String[] pairs = queryPart.split("&");
            for (int i = 0; i < pairs.length; ++i) {
                String pair = pairs[i];
                int eqIdx = pair.indexOf("=");
                if (eqIdx != -1 && eqIdx < pair.length()) {
                    queryMap.put(pair.substring(0, eqIdx), pair.substring(eqIdx + 1));
                } else {
                    queryMap.put(pair, "");
                }
            }
        }
        return queryMap;
    }
    
    
    /**
     * Rewrites a template containing a query part into a form where each template variable
     * matches a single segment. The '?' and '&amp;' stay literal: URITemplate percent-encodes the
     * '?' (as %3F), so a candidate is matched with its '?' encoded the same way (see
     * bestTemplateMatch).
     */
    public static String formalizeURLTemplate(String template) {
        String result = template;
        Character nextChar = null;
        // Unlike the extract methods, this uses the first '?'; a '?' as the last character leaves
        // nextChar null, and the template is still rewritten.
        int qMarkIdx = result.indexOf("?");
        if (qMarkIdx == -1)
            return result;
        if (qMarkIdx < result.length() - 1)
            nextChar = new Character(result.charAt(qMarkIdx + 1));
        
        if (nextChar != null && (nextChar.charValue() == ']' || nextChar.charValue() == '}'))
            return result;
        // "/a?x={v}&y={w}" becomes "/a?x={v:[^;\x3f\x26\/]+?}&y={w:[^;\x3f\x26\/]+?}". Every '}'
        // is rewritten, including ones in the path.
        // template variables match anything except ';', '?', '&' and '/'
        result = result.replaceAll("[}]", ":[^;\\\\x3f\\\\x26\\\\/]+?}");
        return result;
    }
    
    /**
     * Returns the index of the chosen template, or -1 if none matched, and copies the chosen
     * match's variables into values. A full match, where nothing or only "/" is left over, wins at
     * once. Otherwise the match with the most entries is kept; entries already in values set the
     * bar for the first candidate, and ties go to the earlier template.
     */
    public static int bestTemplateMatch(List<URITemplateHolder> templates, MultivaluedMap<String, String> values, 
                String pathAndQuery) {
        int bestMatchSlot = -1;
        MultivaluedMap<String, String> localValues = new MetadataMap<String, String>();
        for (int idx = 0; idx < templates.size(); ++idx) {
            URITemplateHolder templateHolder = templates.get(idx);
            URITemplate template = templateHolder.getTemplate();
            boolean templateIncludesQueryMatching = templateHolder.getUri().indexOf("?") != -1;
            String candidate = templateIncludesQueryMatching ? pathAndQuery : URLTemplateUtils.extractPathString(pathAndQuery);
            String query = URLTemplateUtils.extractQueryString(pathAndQuery);
            localValues.clear();
            // the template's literal '?' is %3F in its pattern
            if (template.match(templateIncludesQueryMatching ? candidate.replaceFirst("\\?", "%3F") : candidate,
                    localValues)) {
                String trailingMatch = localValues.getFirst(URITemplate.FINAL_MATCH_GROUP);

                // For a path-only template, a non-empty request query is added to the leftover, so
                // "/orders/7?v=2" only partly matches "/orders/{id}", and a later template with a
                // query part can still win.
                if (!templateIncludesQueryMatching && query != null && query.length() > 0)
                    if (trailingMatch == null)
                        trailingMatch = "?" + query;
                    else
                        trailingMatch = trailingMatch + "?" + query;
                    
                if (trailingMatch == null || "".equals(trailingMatch) || "/".equals(trailingMatch)) {
                    values.clear();
                    values.putAll(localValues);
                    bestMatchSlot = idx;
                    break;
                } else if (values.size() < localValues.size()) {
                    values.clear();
                    values.putAll(localValues);
                    bestMatchSlot = idx;
                }
            }
        }
        return bestMatchSlot;
    }
}
