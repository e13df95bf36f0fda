/*
 * Declares the client contract for the ECN material web service: read the configured endpoint
 * address, or get a port proxy for that address or for a given URL.
 */
package com.elvatix.tcservice.ecnmaterial;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface TC_ECN_MaterialService extends Service {
    public String getTC_ECN_MaterialServiceHttpPortAddress();

    public TC_ECN_MaterialServicePortType getTC_ECN_MaterialServiceHttpPort() throws ServiceException;

    public TC_ECN_MaterialServicePortType getTC_ECN_MaterialServiceHttpPort(URL portAddress) throws ServiceException;
}
