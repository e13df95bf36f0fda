/*
 * Declares how a client obtains the ECN BOM port: the configured address, a stub at that address,
 * or a stub at a given URL.
 */
package com.elvatix.tcservice.ecnBom;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface TC_ECN_BomService extends Service {
    public String getTC_ECN_BomServiceHttpPortAddress();

    public TC_ECN_BomServicePortType getTC_ECN_BomServiceHttpPort() throws ServiceException;

    public TC_ECN_BomServicePortType getTC_ECN_BomServiceHttpPort(URL portAddress) throws ServiceException;
}
