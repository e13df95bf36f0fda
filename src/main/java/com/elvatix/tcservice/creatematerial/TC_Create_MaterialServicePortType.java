/*
 * Remote contract: an array of TC_Create_Material bodies sent in one call, one response back.
 */
package com.elvatix.tcservice.creatematerial;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TC_Create_MaterialServicePortType extends Remote {
    public TC_Create_MaterialResponse create_Material(TC_Create_Material[] body) throws RemoteException;
}
