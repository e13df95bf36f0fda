/*
 * Declares how a client reaches the material-creation port: the configured address, a stub at that
 * address, or a stub at any URL the caller passes.
 */
package com.elvatix.tcservice.creatematerial;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface TC_Create_MaterialService extends Service {
    public String getTC_Create_MaterialServiceHttpPortAddress();

    public TC_Create_MaterialServicePortType getTC_Create_MaterialServiceHttpPort() throws ServiceException;

    public TC_Create_MaterialServicePortType getTC_Create_MaterialServiceHttpPort(URL portAddress) throws ServiceException;
}
