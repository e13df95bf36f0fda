/*
 * Client stub for one SOAP 1.1 document/literal wrapped operation that sends a single `xsd:string`
 * body and returns a response bean. The operation description is built once in a static block and
 * shared by all instances. Each `ecn_OrderBom` call requires a cached endpoint and obtains a
 * configured `Call` from `createCall`, which registers the response bean mapping on the stub's
 * first call. It then invokes the call, rethrows a returned `RemoteException`, and casts or
 * converts the answer.
 */
package com.elvatix.tcservice.orderbom;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * Axis stub of TC_OrderBomServiceHttpPort (document/literal, wrapped): the request goes as
 * ecn_OrderBom/body, the answer is read from ecn_OrderBomResponse/out.
 */
public class TC_OrderBomServiceHttpBindingStub extends Stub implements TC_OrderBomServicePortType {
    /**
     * Namespace of the operation, its parameter, its wrapper and the response type; it must match
     * the service schema.
     */
    private static final String NS = "http://orderbom.tcservice.elvatix.com";

    static OperationDesc _operation;

    static {
        _operation = new OperationDesc();
        _operation.setName("ecn_OrderBom");
        // The body is a plain XML Schema string, so it needs no type mapping of its own. Both
        // false flags keep the parameter out of SOAP headers.
        ParameterDesc param = new ParameterDesc(new QName(NS, "body"), ParameterDesc.IN,
                new QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false);
        _operation.addParameter(param);
        _operation.setReturnType(new QName(NS, "TC_OrderBomResponse"));
        _operation.setReturnClass(TC_OrderBomResponse.class);
        // The answer is read from the child element `out` of the response wrapper.
        _operation.setReturnQName(new QName(NS, "out"));
        _operation.setStyle(Style.WRAPPED);
        _operation.setUse(Use.LITERAL);
    }

    /**
     * Only this constructor sets `cachedEndpoint`, so a stub built with the other one fails in
     * `ecn_OrderBom` until an endpoint is set elsewhere.
     */
    public TC_OrderBomServiceHttpBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        this(service);
        super.cachedEndpoint = endpointURL;
    }

    public TC_OrderBomServiceHttpBindingStub(javax.xml.rpc.Service service) throws AxisFault {
        // A null service is replaced by a new Axis `Service`. Any given service must be an Axis
        // client `Service` for the cast below to succeed.
        super.service = service == null ? new Service() : service;
        ((Service) super.service).setTypeMappingVersion("1.2");
    }

    /**
     * A new `Call` is made for every request. The endpoint, timeout and port name are copied only
     * when they are set on the stub.
     */
    protected Call createCall() throws RemoteException {
        try {
            Call _call = super._createCall();
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // The type mappings go to the service's registry, so only the first call registers.
            synchronized (this) {
                // The response bean is the only custom type this operation needs, so it is the
                // only mapping registered.
                if (firstCall()) {
                    _call.setEncodingStyle(null);
                    _call.registerTypeMapping(TC_OrderBomResponse.class, new QName(NS, "TC_OrderBomResponse"),
                            BeanSerializerFactory.class, BeanDeserializerFactory.class, false);
                }
            }
            return _call;
        }
        catch (Throwable _t) {
            // Any failure while building the call, including runtime errors, becomes an
            // `AxisFault` that carries the cause.
            throw new AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public TC_OrderBomResponse ecn_OrderBom(String body) throws RemoteException {
        // Throws `NoEndPointException` before any call is built if no endpoint URL is cached.
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        Call _call = createCall();
        _call.setOperation(_operation);
        _call.setUseSOAPAction(true);
        // `SOAPAction` is sent as an empty string.
        _call.setSOAPActionURI("");
        _call.setEncodingStyle(null);
        // Suppresses `xsi:type` attributes, and the next line sends repeated objects inline
        // instead of as multi-refs.
        _call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new QName(NS, "ecn_OrderBom"));
        // Headers and attachments set on the stub are copied to this call before sending, and
        // response attachments are collected after a successful return.
        setRequestHeaders(_call);
        setAttachments(_call);
        // The one-element array matches the single `body` parameter.
        Object _resp = _call.invoke(new Object[] {body});
        // Axis can hand back a fault as the result value, so that case is thrown instead of being
        // cast.
        if (_resp instanceof RemoteException) {
            throw (RemoteException) _resp;
        }
        extractAttachments(_call);
        // If the direct cast fails, `JavaUtils.convert` attempts the conversion to the response
        // class.
        try {
            return (TC_OrderBomResponse) _resp;
        } catch (Exception _exception) {
            return (TC_OrderBomResponse) JavaUtils.convert(_resp, TC_OrderBomResponse.class);
        }
    }
}
