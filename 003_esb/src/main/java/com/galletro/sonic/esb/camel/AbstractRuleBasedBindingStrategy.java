/*
 * Maps Camel exchanges to and from Sonic XQ messages using configurable binding rules, header
 * renaming maps and attachment handling. For each of four directions it builds a rule list once,
 * lazily: first the rules from the configured BindingRules list, then this object's own rules,
 * guarded by a per-direction read-write lock. The request and response binding methods first move
 * attachments, then apply the rules for the matching direction, then propagate headers through
 * HeaderUtils. Rules run in list order, so a later rule overwrites an earlier write to the same
 * target. Subclasses supply attachment scanning, which runs only in the SCAN_MESSAGE_PARTS and
 * BASE64_AS_ATTACHMENTS modes.
 */
package com.galletro.sonic.esb.camel;

import com.galletro.sonic.esb.camel.util.AttachmentUtils;
import com.galletro.sonic.esb.camel.util.EsbUtils;
import com.galletro.sonic.esb.camel.util.HeaderUtils;
import com.galletro.sonic.esb.service.connect.camel_sonicesb.BindingRule;
import com.galletro.sonic.esb.service.connect.camel_sonicesb.LocationValueType;
import com.sonicsw.xq.XQMessage;
import com.sonicsw.xq.XQMessageException;
import com.sonicsw.xq.XQPart;
import com.sonicsw.xq.XQServiceContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.activation.DataHandler;
import javax.activation.MimeType;
import javax.activation.UnsupportedDataTypeException;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.TypeConverter;
import org.apache.camel.spi.HeaderFilterStrategy;
import org.apache.camel.spi.HeaderFilterStrategyAware;
import org.apache.camel.spi.TypeConverterRegistry;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.helpers.IOUtils;

public abstract class AbstractRuleBasedBindingStrategy extends BindingRules implements BindingStrategy,
		HeaderFilterStrategyAware {

	/**
	 * Shared default mapping from a base MIME type to the type stored on an XQ part; any base type
	 * missing from the table becomes application/octet-stream in coerceContentType.
	 */
	private static Map<String, String> defaultMimeTypeCoercionTable;
	static {
		defaultMimeTypeCoercionTable = new HashMap<String, String>();
		defaultMimeTypeCoercionTable.put("text/plain", "text/plain");
		defaultMimeTypeCoercionTable.put("application/json", "text/plain");
		defaultMimeTypeCoercionTable.put("application/x-www-form-urlencoded", "text/plain");
		defaultMimeTypeCoercionTable.put("application/xml", "text/xml");
		defaultMimeTypeCoercionTable.put("text/xml", "text/xml");
	}
	
	private final transient static Log LOG = LogFactory.getLog(AbstractRuleBasedBindingStrategy.class);

	private enum RuleType {
		IN, OUT, FAULT_IN, FAULT_OUT
	};

	protected HeaderFilterStrategy headerFilterStrategy;
	/**
	 * Renaming applied when headers travel from Camel to the XQ message; it is set through
	 * setInHeaderRenamingMap.
	 */
	protected Map<String, String> camelToXqHeaderMap = new HashMap<String, String>();
	/**
	 * Renaming applied when headers travel from the XQ message to Camel; it is set through
	 * setOutHeaderRenamingMap.
	 */
	protected Map<String, String> xqToCamelHeaderMap = new HashMap<String, String>();
    protected AttachmentReferencesDetection attachmentReferencesDetection;
	/**
	 * Refers to the shared static default until the setter replaces it, so edits made through the
	 * getter reach every instance still holding the default.
	 */
	private Map<String, String> mimeTypeCoercionTable = defaultMimeTypeCoercionTable;
	/**
	 * One cache per direction. Each list stays null until it is first read and is then reused, so
	 * rule lists changed after that first read are not picked up.
	 */
	private LockProtectedBindingRules composedInBindingRules = new LockProtectedBindingRules(RuleType.IN);
	private LockProtectedBindingRules composedOutBindingRules = new LockProtectedBindingRules(RuleType.OUT);
	private LockProtectedBindingRules composedInFaultBindingRules = new LockProtectedBindingRules(RuleType.FAULT_IN);
	private LockProtectedBindingRules composedOutFaultBindingRules = new LockProtectedBindingRules(RuleType.FAULT_OUT);
	private List<BindingRules> bindingRulesList;
	/**
	 * When true, attachments are added to XQ messages with their DataHandler as given instead of
	 * being read and coerced.
	 */
	private boolean preserveAttachmentInputStream;

	public AbstractRuleBasedBindingStrategy() {
		super();
	}
	
	public Map<String, String> getMimeTypeCoercionTable() {
		return mimeTypeCoercionTable;
	}

	public void setMimeTypeCoercionTable(final Map<String, String> table) {
		this.mimeTypeCoercionTable = table;
	}
	
	public List<BindingRuleBean> getComposedInBindingRules() {
		return doGetComposedBindingRules(composedInBindingRules);
	}

	public List<BindingRuleBean> getComposedOutBindingRules() {
		return doGetComposedBindingRules(composedOutBindingRules);
	}

	public List<BindingRuleBean> getComposedInFaultBindingRules() {
		return doGetComposedBindingRules(composedInFaultBindingRules);
	}

	public List<BindingRuleBean> getComposedOutFaultBindingRules() {
		return doGetComposedBindingRules(composedOutFaultBindingRules);
	}

	/**
	 * Returns the cached composed list under the read lock, building it first if it is still null.
	 * initializeComposedBindingRules holds the read lock again when it returns, so the unlock in
	 * finally stays balanced.
	 */
	private List<BindingRuleBean> doGetComposedBindingRules(
			LockProtectedBindingRules bindingRules) {
		bindingRules.getLock().readLock().lock();
		try {
			if (bindingRules.getBindingRules() == null) {
				initializeComposedBindingRules(bindingRules);
			}
			return bindingRules.getBindingRules();
		} finally {
			bindingRules.getLock().readLock().unlock();
		}
	}

	private void initializeComposedBindingRules(
			LockProtectedBindingRules bindingRules) {
		// A ReentrantReadWriteLock cannot upgrade a held read lock, so the read lock is dropped
		// before taking the write lock. Another thread may build the list in that gap, which is
		// why the null check below is needed.
		bindingRules.getLock().readLock().unlock();
		bindingRules.getLock().writeLock().lock();
		try {
			if (bindingRules.getBindingRules() != null) {
				// after locking, check that nobody beat us to locking and
				// initialized before us
				// skip rest if it's the case.
				return;
			}
			// Example: two list entries A and B with two in-rules each, plus one own in-rule, give
			// five rules ordered A1, A2, B1, B2, own. A null bindingRulesList or null
			// per-direction lists contribute nothing and leave an empty, non-null list.
			List<BindingRuleBean> bindingRuleBeans = new ArrayList<BindingRuleBean>();
			if (bindingRulesList != null) {
				for (BindingRules rules : bindingRulesList) {
					switch (bindingRules.getRuleType()) {
					case IN:
						if (rules.getInBindingRules() != null) {
							bindingRuleBeans.addAll(rules.getInBindingRules());
						}
						break;
					case OUT:
						if (rules.getOutBindingRules() != null) {
							bindingRuleBeans.addAll(rules.getOutBindingRules());
						}
						break;
					case FAULT_IN:
						if (rules.getInFaultBindingRules() != null) {
							bindingRuleBeans.addAll(rules
									.getInFaultBindingRules());
						}
						break;
					case FAULT_OUT:
						if (rules.getOutFaultBindingRules() != null) {
							bindingRuleBeans.addAll(rules
									.getOutFaultBindingRules());
						}
						break;
					default:
						LOG.warn("Unknown RuleType " + bindingRules.getRuleType());
						break;
					}
				}
			}
			// add rules from the current strategy at the end, so they can
			// override the cumulative ones.
			switch (bindingRules.getRuleType()) {
			case IN:
				if (inBindingRules != null) {
					bindingRuleBeans.addAll(inBindingRules);
				}
				break;
			case OUT:
				if (outBindingRules != null) {
					bindingRuleBeans.addAll(outBindingRules);
				}
				break;
			case FAULT_IN:
				if (inFaultBindingRules != null) {
					bindingRuleBeans.addAll(inFaultBindingRules);
				}
				break;
			case FAULT_OUT:
				if (outFaultBindingRules != null) {
					bindingRuleBeans.addAll(outFaultBindingRules);
				}
				break;
			default:
				LOG.warn("Unknown RuleType " + bindingRules.getRuleType());
				break;
			}

			// Storing even an empty list marks the direction as built, so later reads skip
			// initialization.
			bindingRules.setBindingRules(bindingRuleBeans);
		} finally {
			// Taking the read lock before releasing the write lock downgrades the lock, which the
			// caller's finally block then releases.
			bindingRules.getLock().readLock().lock();
			bindingRules.getLock().writeLock().unlock();
		}
	}

	public void setInHeaderRenamingMap(Map<String, String> map) {
		this.camelToXqHeaderMap = map;
	}

	public Map<String, String> getInHeaderRenamingMap() {
		return this.camelToXqHeaderMap;
	}

	public void setOutHeaderRenamingMap(Map<String, String> map) {
		this.xqToCamelHeaderMap = map;
	}

	public Map<String, String> getOutHeaderRenamingMap() {
		return this.xqToCamelHeaderMap;
	}

	public List<BindingRules> getBindingRulesList() {
		return bindingRulesList;
	}

	public void setBindingRulesList(List<BindingRules> bindingRulesList) {
		this.bindingRulesList = bindingRulesList;
	}

	// override superclass methods in order to add rules from the list.
	@Override
	public List<BindingRuleBean> getInBindingRules() {
		return this.getComposedInBindingRules();
	}

	@Override
	public List<BindingRuleBean> getOutBindingRules() {
		return this.getComposedOutBindingRules();
	}

	@Override
	public List<BindingRuleBean> getInFaultBindingRules() {
		return this.getComposedInFaultBindingRules();
	}

	@Override
	public List<BindingRuleBean> getOutFaultBindingRules() {
		return this.getComposedOutFaultBindingRules();
	}

	public HeaderFilterStrategy getHeaderFilterStrategy() {
		return headerFilterStrategy;
	}

	@Override
	public void setHeaderFilterStrategy(
			HeaderFilterStrategy headerFilterStrategy) {
		this.headerFilterStrategy = headerFilterStrategy;
	}

    public AttachmentReferencesDetection getAttachmentReferencesDetection() {
        return attachmentReferencesDetection;
    }

    public void setAttachmentReferencesDetection(
            AttachmentReferencesDetection attachmentReferencesDetection) {
        this.attachmentReferencesDetection = attachmentReferencesDetection;
    }

	@Override
	public Map<String, DataHandler> bindRequestAttachmentsFromXQMessage(
			XQMessage xqMessage, Exchange exchange) throws Exception {
		// Stays null unless scanning runs or a rule yields a DataHandler, so callers may receive
		// null rather than an empty map.
		Map<String, DataHandler> answer = null;
		
		AttachmentReferencesDetection scanAction = this
				.getAttachmentReferencesDetection();
		if (AttachmentReferencesDetection.SCAN_MESSAGE_PARTS == scanAction
				|| AttachmentReferencesDetection.BASE64_AS_ATTACHMENTS == scanAction) {
			answer = scanAttachments(scanAction, exchange, xqMessage, true);
		}

		// Without a service context no expression can be evaluated, so the rule pass is skipped
		// and only scanned attachments, if any, are returned.
		XQServiceContext sc = EsbUtils.getServiceContext(exchange);
		if (sc != null) {
			for (BindingRuleBean bean : getInBindingRules()) {
				BindingRule rule = bean.getBindingRule();

				if (rule.getTo().getValueType() == LocationValueType.CAMEL_ATTACHMENT
						&& rule.getFrom().getValueType() == LocationValueType.EXPRESSION) {
					Object obj = EsbUtils.evaluate(rule.getFrom().getValue(),
							xqMessage, sc);
					
					if (obj != null && !(obj instanceof DataHandler)) {
						// the expression evaluated to something other than a DataHandler, try to convert (e.g. String to DataHandler).
						TypeConverterRegistry registry = exchange.getContext().getTypeConverterRegistry();
						TypeConverter tc = registry.lookup(DataHandler.class, obj.getClass());
						if (tc != null) {
							obj = tc.convertTo(DataHandler.class, obj);
						}
					}
					
					// Values that are still not DataHandlers, including null and values with no
					// registered converter, are dropped. A rule's target ID replaces any scanned
					// attachment with the same key.
					if (obj instanceof DataHandler) {
						if (answer == null) {
							answer = new HashMap<String, DataHandler>();
						}
						answer.put(rule.getTo().getValue(), (DataHandler) obj);
					}
				}
			}
		}
		
		return answer;

	}

	/**
	 * 
	 * @param msg the Sonic message
	 * @param id the Camel attachment ID
	 * @param dh the Camel attachment value
	 */
	protected void applyAttachmentToMessage(XQMessage msg, String id, DataHandler dh) throws Exception {
		
		if (msg.doesPartExist(id)) {
			// duplicate: let's overwrite it
			msg.removePart(id);
		}
		XQPart attachment = msg.createPart();
		attachment.setContentId(id);

		if (isPreserveAttachmentInputStream()) {

			attachment.setDataHandler(dh);

		} else {
			
			// Example: "application/json; charset=ISO-8859-1" parses to base application/json and
			// charset ISO-8859-1, coerces to text/plain, and is decoded with ISO-8859-1 into a
			// text/plain string. If parsing fails, the whole original string is looked up as the
			// base and UTF-8 is used.
			String originalContentType = dh.getContentType();
			String base = originalContentType;
			String charset = "UTF-8";

			try {
				MimeType mt = new MimeType(originalContentType);
				base = mt.getBaseType();
				String parsedCharset = mt.getParameter("charset");
				if (parsedCharset != null) {
					charset = parsedCharset;
				}
			} catch (Exception e) {
				// swallow
			}

			String coercedContentType = coerceContentType(base);
			byte[] raw = readRawDataHandlerBytes(dh);
			// Types coerced to octet-stream keep their raw bytes. All others are decoded into a
			// String with the parsed charset, which throws if that charset name is unsupported.
			if("application/octet-stream".equals(coercedContentType)) {
				attachment.setContent(raw, "application/octet-stream");
			} else {
				attachment.setContent(new String(raw,charset), coercedContentType);
			}

			// Compares against the full original value, parameters included, so "text/plain;
			// charset=UTF-8" also gets the Origin-Content-Type header.
			if(!originalContentType.equals(coercedContentType)) {
				attachment.getHeader().setValue("Origin-Content-Type",originalContentType);
			}
		}
		msg.addPart(attachment);

	}

	/**
	 * Exact, case-sensitive lookup of the base type; a missing entry falls back to
	 * application/octet-stream.
	 */
	protected String coerceContentType(String contentType) {
		String coercedContentType = getMimeTypeCoercionTable().get(contentType);
		if(coercedContentType != null) {
			return coercedContentType;
		} else {
			return "application/octet-stream";
		}
	}

	/**
	 * Reads the whole content into memory. DataHandlers that cannot supply a stream for their data
	 * type throw UnsupportedDataTypeException, and writeTo then serializes the content instead.
	 */
	protected byte[] readRawDataHandlerBytes(DataHandler dh) throws Exception {
		InputStream is = null;

		try {
			is = dh.getInputStream();
			return IOUtils.readBytesFromStream(is);
		} catch (UnsupportedDataTypeException udte) {
			// fall back to letting the data handler write its content
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			dh.writeTo(baos);
			return baos.toByteArray();
		}

	}
	

	@Override
	public Map<String, Object> bindRequestHeadersFromXQMessage(
			XQMessage message, Exchange exchange) throws Exception {
		// Only rules that fill transport headers or exchange properties from expressions are used
		// here; attachment rules are handled by bindRequestAttachmentsFromXQMessage.
		Map<String, Object> answer = new HashMap<String, Object>();
		XQServiceContext sc = EsbUtils.getServiceContext(exchange);
		if (sc != null) {
			// apply binding rules
			for (BindingRuleBean bean : getInBindingRules()) {
				BindingRule rule = bean.getBindingRule();

				if (rule.getTo().getValueType() == LocationValueType.CAMEL_TRANSPORT_HEADER
						&& rule.getFrom().getValueType() == LocationValueType.EXPRESSION) {
					// Set Transport Header with evaluated expression
					Object obj = EsbUtils.evaluate(rule.getFrom().getValue(),
							message, sc);
					// A null result leaves no header, whereas the property branch below sets the
					// property even when the result is null.
					if (obj != null) {
						answer.put(rule.getTo().getValue(), obj);
					}
				} else if (rule.getTo().getValueType() == LocationValueType.CAMEL_EXCHANGE_PROPERTY
						&& rule.getFrom().getValueType() == LocationValueType.EXPRESSION) {
					// Set Property (NOT Header but a Camel property)
					exchange.setProperty(rule.getTo().getValue(),
							EsbUtils.evaluate(rule.getFrom().getValue(),
									message, sc));
				}
			}
		}
		// propagate headers
		propagateHeadersFromXQMessage(message, answer, exchange);
		return answer;

	}

	protected void propagateHeadersFromXQMessage(XQMessage message,
			Map<String, Object> camelHeaders, Exchange exchange)
			throws XQMessageException {
		HeaderUtils.propagateHeadersFromXQMessage(message, camelHeaders,
				exchange, headerFilterStrategy, xqToCamelHeaderMap);
	}


	@Override
	public Object bindRequestBodyFromXQMessage(XQMessage xqMessage,
			Exchange exchange) throws Exception {

		// The XQMessage itself becomes the Camel body; no conversion happens here.
		return xqMessage;
	}

	@Override
	public XQMessage bindResponseBodyFromCamelExchange(Exchange exchange)
			throws Exception {

		// if there is no OUT message from Camel, do nothing.
		if (!exchange.hasOut()) {
			return null;
		}

		// After the hasOut check, getMessage returns the out message.
		Message out = exchange.getMessage();
		
		XQMessage xqMessage = out.getBody(XQMessage.class);
		if (xqMessage==null) {
			// the body could not be obtained as an XQMessage, nothing to bind.
			return xqMessage;
		}
		
		// process attachments
		Map<String, DataHandler> attachments = AttachmentUtils
				.getAttachments(exchange);
		// Attachments go onto the XQ message before the out rules run, and headers are propagated
		// last.
		for (Map.Entry<String, DataHandler> entry : attachments.entrySet()) {
			applyAttachmentToMessage(xqMessage, entry.getKey(), entry.getValue());
		}

		applyBindingRules(exchange, xqMessage, out, false);

		propagateHeadersFromCamel(out.getHeaders(), exchange,
				xqMessage);

		return xqMessage;
	}

	protected void propagateHeadersFromCamel(Map<String, Object> headers,
			Exchange exchange, XQMessage xqMessage) throws XQMessageException {
		HeaderUtils.propagateHeadersFromCamel(headers, exchange, xqMessage,
				headerFilterStrategy, camelToXqHeaderMap);

	}

    /**
     * Obtains the attachments in a message Exchange coming from/going to an ESB service.
     * 
     * @param scanAction the attachment references detection mode
     * @param exchange
     * @param xqMessage
     * @param isRequest if <code>true</code>, the attachments to be scanned are associated for the incoming message at the ESB interface, otherwise it's the outcoming message
     * @return the attachments found, keyed by attachment ID
     */
    protected abstract Map<String, DataHandler> scanAttachments(
            AttachmentReferencesDetection scanAction, Exchange exchange,
            XQMessage xqMessage, boolean isRequest) throws Exception;

	@Override
	public void bindEsbRequestFromExchange(XQMessage requestMsg,
			Exchange exchange) throws Exception {
		// Same order as the response path: attachments, then the in rules against the IN message,
		// then headers renamed through camelToXqHeaderMap.
		Map<String, DataHandler> attachments = AttachmentUtils.getAttachments(exchange);
		for (Map.Entry<String, DataHandler> entry : attachments.entrySet()) {
			applyAttachmentToMessage(requestMsg, entry.getKey(), entry.getValue());
		}

		applyBindingRules(exchange, requestMsg, exchange.getIn(), true);
		
		propagateHeadersFromCamel(exchange.getIn().getHeaders(), exchange, requestMsg);
	}

	@Override
	public void bindExchangeFromEsbResponse(Exchange exchange,
			XQMessage message) throws Exception {
		// The XQ response replaces the body of the current message before attachments, rules and
		// headers are added to the exchange.
		exchange.getMessage().setBody(message);
		Map<String, DataHandler> attachments = null;
		AttachmentReferencesDetection scanAction = this
				.getAttachmentReferencesDetection();
		if (AttachmentReferencesDetection.SCAN_MESSAGE_PARTS == scanAction
				|| AttachmentReferencesDetection.BASE64_AS_ATTACHMENTS == scanAction) {
			attachments = scanAttachments(scanAction, exchange, message, false);
		}
		
		if (attachments != null) {
			for (Map.Entry<String, DataHandler> attachEntry : attachments
					.entrySet()) {
				AttachmentUtils.addAttachment(exchange, attachEntry.getKey(),
						attachEntry.getValue());
			}
		}
		
		applyBindingRules(exchange, message, exchange.getMessage(), false);
		
		propagateHeadersFromXQMessage(message, exchange.getMessage().getHeaders(), exchange);
	}

	/**
	 * Each rule moves one value in one direction. An EXPRESSION source is evaluated against the XQ
	 * message and written to a Camel header, property or attachment; otherwise an EXPRESSION
	 * target receives a Camel value. Rules with neither side an expression, or with other location
	 * types, do nothing.
	 */
	protected void applyBindingRules(Exchange exchange, XQMessage xqMessage,
			Message camelMessage, boolean isRequest) throws Exception {
		// apply binding rules
		for (BindingRuleBean bean : isRequest ? getInBindingRules() : getOutBindingRules()) {
			BindingRule rule = bean.getBindingRule();

			if (rule.getFrom().getValueType() == LocationValueType.EXPRESSION) {

				// Null expression results are written as they are, unlike in the reverse branch
				// below.
				switch (rule.getTo().getValueType()) {
				case CAMEL_TRANSPORT_HEADER:
					camelMessage.setHeader(rule.getTo().getValue(), EsbUtils
							.evaluate(rule.getFrom().getValue(), xqMessage,
									EsbUtils.getServiceContext(exchange)));
					break;
				case CAMEL_EXCHANGE_PROPERTY:
					exchange.setProperty(rule.getTo().getValue(), EsbUtils
							.evaluate(rule.getFrom().getValue(), xqMessage,
									EsbUtils.getServiceContext(exchange)));
					break;
				case CAMEL_ATTACHMENT:
					// The result is cast to DataHandler, so a non-null value of another type
					// throws ClassCastException and stops the remaining rules.
					AttachmentUtils.addAttachment(
							camelMessage.getExchange(),
							rule.getTo().getValue(),
							(DataHandler) EsbUtils.evaluate(rule.getFrom()
									.getValue(), xqMessage,
									EsbUtils.getServiceContext(exchange)));
					break;

				default:
					break;
				}

			} else if (rule.getTo().getValueType() == LocationValueType.EXPRESSION) {
				Object value = null;

				switch (rule.getFrom().getValueType()) {
				case CAMEL_TRANSPORT_HEADER:
					value = camelMessage.getHeader(rule.getFrom().getValue());
					break;
				case CAMEL_EXCHANGE_PROPERTY:
					// Fetch from Exchange Object
					value = exchange.getProperty(rule.getFrom().getValue());
					break;
				case CAMEL_ATTACHMENT:
					value = AttachmentUtils.getAttachment(
							exchange, rule.getFrom().getValue());
					break;

				default:
					break;
				}

				// Missing Camel values are skipped so they do not overwrite the XQ message target
				// with null.
				if (value != null) {
					EsbUtils.setExpressionValue(rule.getTo().getValue(), value,
							xqMessage, exchange);
				}
			}
		}

	}

	public void setPreserveAttachmentInputStream(
			boolean preserveAttachmentInputStream) {
		this.preserveAttachmentInputStream = preserveAttachmentInputStream;
	}

	public boolean isPreserveAttachmentInputStream() {
		return preserveAttachmentInputStream;
	}

	/**
	 * Pairs a lazily built rule list with its own lock and direction; the list is read or written
	 * only while that lock is held.
	 */
	private final class LockProtectedBindingRules {
		private List<BindingRuleBean> bindingRules;
		private ReadWriteLock lock = new ReentrantReadWriteLock();
		private RuleType ruleType;

		private LockProtectedBindingRules(RuleType type) {
			ruleType = type;
		}

		private void setBindingRules(List<BindingRuleBean> bindingRules) {
			this.bindingRules = bindingRules;
		}

		private List<BindingRuleBean> getBindingRules() {
			return bindingRules;
		}

		private ReadWriteLock getLock() {
			return lock;
		}

		private RuleType getRuleType() {
			return ruleType;
		}
	}
}
