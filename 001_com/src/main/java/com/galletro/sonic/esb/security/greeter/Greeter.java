/*
 * Declares a JAX-WS service interface with three operations. Each operation sends and receives
 * wrapper elements in the types namespace, and the wrapper classes named in the annotations carry
 * its data. For greetMe, the runtime places requestType inside a GreetMe element and takes the
 * returned String from the responseType child of GreetMeResponse. sayHi has no arguments, so only
 * its result is wrapped. pingMe returns nothing and can report failure only through the checked
 * PingMeFault.
 */
package com.galletro.sonic.esb.security.greeter;

import com.galletro.sonic.esb.security.greeter.types.ObjectFactory;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name becomes the port type name, and this namespace applies to the service itself. The
 * wrapper elements and results below use the separate types namespace instead.
 */
@WebService(targetNamespace = "http://sonic.galletro.com/esb/security/greeter", name = "Greeter")
@XmlSeeAlso({
    // Listing ObjectFactory puts the types package into the JAXB context, so the runtime can
    // marshal and unmarshal the wrapper classes named in the annotations.
    ObjectFactory.class
})
public interface Greeter {


    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "responseType", targetNamespace = "http://sonic.galletro.com/esb/security/greeter/types")
    @RequestWrapper(localName = "sayHi", targetNamespace = "http://sonic.galletro.com/esb/security/greeter/types", className = "com.galletro.sonic.esb.security.greeter.types.SayHi")
    @ResponseWrapper(localName = "sayHiResponse", targetNamespace = "http://sonic.galletro.com/esb/security/greeter/types", className = "com.galletro.sonic.esb.security.greeter.types.SayHiResponse")
    public String sayHi();

    /**
     * 
     * @param requestType
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "responseType", targetNamespace = "http://sonic.galletro.com/esb/security/greeter/types")
    @RequestWrapper(localName = "greetMe", targetNamespace = "http://sonic.galletro.com/esb/security/greeter/types", className = "com.galletro.sonic.esb.security.greeter.types.GreetMe")
    @ResponseWrapper(localName = "greetMeResponse", targetNamespace = "http://sonic.galletro.com/esb/security/greeter/types", className = "com.galletro.sonic.esb.security.greeter.types.GreetMeResponse")
    public String greetMe(
        @WebParam(name = "requestType", targetNamespace = "http://sonic.galletro.com/esb/security/greeter/types")
        String requestType);

    /**
     * 
     * @throws PingMeFault
     */
    @WebMethod
    @RequestWrapper(localName = "pingMe", targetNamespace = "http://sonic.galletro.com/esb/security/greeter/types", className = "com.galletro.sonic.esb.security.greeter.types.PingMe")
    @ResponseWrapper(localName = "pingMeResponse", targetNamespace = "http://sonic.galletro.com/esb/security/greeter/types", className = "com.galletro.sonic.esb.security.greeter.types.PingMeResponse")
    public void pingMe()
        throws PingMeFault
    ;

}
