package com.galletro.sonic.cxfjetty.webfilters;

import com.galletro.sonic.cxfjetty.webutil.RequestWrapper;
import com.galletro.sonic.cxfjetty.webutil.ResponseWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingOutInterceptor;
import org.apache.cxf.message.ExchangeImpl;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageImpl;

/**
    Servlet Filter class responsible for logging out caught SOAP Request/Response data.<br/><br/>
   	CXFJettyLoggingFilter is wrapping the original HTTP request/response in RequestWrapper and ResponseWrapper objects which are then submitted to logging interceptors for further processing.
   		
*/
public class CXFJettyLoggingFilter implements Filter {

	/** Format of HTTP header issued in the logged data */
	private static final String HEADER_TEMPLATE = "{0}={1}";
	/** HTTP response body template for generic response */
	private static final String GENERIC_RESPONSE_BODY = "Response already submitted with code: {0}, unable to capture payload at this point.";
	/** HTTP response body template for 401 HTTP response code */
	private static final String STATUS_401_RESPONSE_BODY = "HTTP ERROR: 401, Problem accessing {0}. Reason: Unauthorized";
	/** HTTP headers to be copied to the wrapped response for generic response processing */
	private static final String[] GENERIC_RESPONSE_HEADERS = { "Cache-Control",
			"Content-Length", "Content-Type", "Server", "WWW-Authenticate" };

	protected LoggingInInterceptor loggingInInterceptor;
	protected LoggingOutInterceptor loggingOutInterceptor;

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// One instance of each interceptor is created per filter and shared by all requests
		// passing through it.
		this.loggingInInterceptor = new LoggingInInterceptor();
		this.loggingOutInterceptor = new LoggingOutInterceptor();
	}

	/**
	 * The doFilter method of the Filter is called by the container each time a request/response pair is passed through the chain due to a client request for a resource at the end of the chain. The FilterChain passed in to this method allows the Filter to pass on the request and response to the next entity in the chain.<br/>
	 * <br/>
	 * This method captures request/response message and submits it to the underlying interceptors for further processing. A different implementation is provided for the case of response already committed (answer with a generic response body)
	 * 
	 * @param servletRequest
	 *            The request to process
	 * @param servletResponse
	 *            The response associated with the request
	 * @param filterChain
	 *            Provides access to the next filter in the chain for this filter to pass the request and response to for further processing
	 */
	@Override
	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {

		RequestWrapper requestWrapper = new RequestWrapper((HttpServletRequest) servletRequest);
		ResponseWrapper responseWrapper = new ResponseWrapper((HttpServletResponse) servletResponse);
		// One exchange is shared by the inbound and outbound messages so both interceptors see the
		// same message context.
		ExchangeImpl exchange = new ExchangeImpl();

		// The request is logged before the chain runs, so the interceptor reads the wrapper's
		// input stream before any downstream reader does.
		logInExchange(exchange, requestWrapper);
		// The committed check runs before the chain, so on a response that is already committed
		// the downstream filters and servlet are never invoked and only a generic body is logged.
		if (!servletResponse.isCommitted()) {

			filterChain.doFilter(requestWrapper, responseWrapper);
			byte[] content = responseWrapper.bodyToByteArray();
			// The wrapper's body bytes are copied to the original response's stream before
			// logging, so the client output does not depend on the logging step.
			servletResponse.getOutputStream().write(content);
			logOutExchange(exchange, responseWrapper, content);
		} else { // response already committed
			// Headers are copied into the wrapper so the logged outbound message carries them; a
			// header absent on the original is passed on as null.
			setUpGenericResponseHeaders((HttpServletResponse) servletResponse,
					responseWrapper);
			byte[] content;
			if (((HttpServletResponse) servletResponse).getStatus() == HttpServletResponse.SC_UNAUTHORIZED) {
				// The body uses the response's charset, matching the new String conversion in
				// logOutExchange, so the text round-trips unchanged.
				content = MessageFormat.format(STATUS_401_RESPONSE_BODY,
						new Object[] { requestWrapper.getRequestURI() })
						.getBytes(responseWrapper.getCharacterEncoding());
				logOutExchange(exchange, responseWrapper, content);
			} else {
				content = MessageFormat.format(GENERIC_RESPONSE_BODY,
						new Object[] { String
								.valueOf(((HttpServletResponse) servletResponse)
										.getStatus()) }).getBytes(responseWrapper.getCharacterEncoding());
				logOutExchange(exchange, responseWrapper, content);
			}
		}
	}

	@Override
	public void destroy() {
		//Nothing is required to be destroyed
	}

	/**
	 * The actual CXF Request logging is done through a LoggingInInterceptor instance. It requires proper exchange object with message context to feed it properly.
	 * 
	 * @param exchange
	 *            The message context holding object
	 * @param servletRequest
	 *            Wrapped HTTP servlet request exchanged in the end point
	 */
	protected void logInExchange(ExchangeImpl exchange,
			RequestWrapper servletRequest) throws IOException {
		Message inMessage = new MessageImpl();

		inMessage.put(Message.ENCODING, servletRequest.getCharacterEncoding());
		inMessage.put(Message.HTTP_REQUEST_METHOD, servletRequest.getMethod());
		inMessage.put(Message.CONTENT_TYPE, servletRequest.getContentType());
		inMessage.put(Message.PROTOCOL_HEADERS, getHeadersAsString(servletRequest));
		inMessage.put(Message.REQUEST_URL, servletRequest.getRequestURL().toString());
		inMessage.setExchange(exchange);
		inMessage.setContent(InputStream.class, servletRequest.getInputStream());

		loggingInInterceptor.handleMessage(inMessage);
	}

	/**
	 * The actual CXF Response logging is done through a LoggingOutInterceptor instance. After logging, the given content is written to the response writer. It requires proper exchange object with message context to feed it properly.
	 * 
	 * @param exchange
	 *            The message context holding object
	 * @param servletResponse
	 *            Wrapped HTTP servlet response exchanged in the end point
	 */
	protected void logOutExchange(ExchangeImpl exchange,
			ResponseWrapper servletResponse, byte[] responseContent) throws IOException {

		Message outMessage = new MessageImpl();
		outMessage.put(Message.ENCODING, servletResponse.getCharacterEncoding());
		outMessage.put(Message.CONTENT_TYPE, servletResponse.getContentType());
		outMessage.put(Message.RESPONSE_CODE, servletResponse.getStatus());
		outMessage.put(Message.PROTOCOL_HEADERS, getHeadersAsString(servletResponse));
		outMessage.setExchange(exchange);
		outMessage.setContent(Writer.class, servletResponse.getWriter());
		loggingOutInterceptor.handleMessage(outMessage);

		// The writer is read back from the message rather than reused, so any Writer the
		// interceptor put in its place receives the content.
		Writer writer = outMessage.getContent(Writer.class);
		
		writer.write(new String(responseContent, servletResponse.getCharacterEncoding()));
		writer.flush();
		// Closing ends the wrapper's writer, so nothing more can be written through it after
		// logging.
		writer.close();
		
	}
	
	/**
	 * Method responsible for extracting headers from given HTTP Servlet request as String
	 * @param request HttpServletRequest object with headers to extract
	 * @return Header names and values
	 */
	private String getHeadersAsString(HttpServletRequest request){
		StringBuilder headers = new StringBuilder();
		headers.append("{");
		 
		Enumeration<String> headersEnum = request.getHeaderNames();
		while(headersEnum.hasMoreElements()){
			String headerName = headersEnum.nextElement();
			// getHeader returns only the first value of a repeated header. A list of no headers
			// yields "{}".
			String formatted = MessageFormat.format(HEADER_TEMPLATE, headerName, request.getHeader(headerName));
			headers.append(formatted);
			// The comma is added only between entries, never after the last.
			if(headersEnum.hasMoreElements()){
				headers.append(",");
			}
		}
		
		headers.append("}");
		return headers.toString();
	}
	
	/**
	 * Method responsible for extracting headers from given HTTP Servlet response as String
	 * @param response HttpServletResponse object with headers to extract
	 * @return Header names and values
	 */
	private String getHeadersAsString(HttpServletResponse response){
		StringBuilder headers = new StringBuilder();
		headers.append("{");
		 
		// Response header names come as a Collection, unlike the Enumeration that requests use,
		// hence the separate overload.
		Iterator<String> headersIt = response.getHeaderNames().iterator();
		while(headersIt.hasNext()){
			String headerName = headersIt.next();
			String formatted = MessageFormat.format(HEADER_TEMPLATE, headerName, response.getHeader(headerName));
			headers.append(formatted);
			if(headersIt.hasNext()){
				headers.append(",");
			}
		}
		
		headers.append("}");
		return headers.toString();
	}

	/**
	 * Helper method for copying headers from one HTTP response to another. Used in logging when the response was already committed and a generic response body is presented.
	 * 
	 * @param originalResponse
	 *            The response the headers are read from
	 * @param wrappedResponse
	 *            The response the headers are added to
	 */
	protected void setUpGenericResponseHeaders(HttpServletResponse originalResponse,
			ResponseWrapper wrappedResponse) {
		for (String header : GENERIC_RESPONSE_HEADERS) {
			wrappedResponse.addHeader(header, originalResponse.getHeader(header));
		}
	}
}
