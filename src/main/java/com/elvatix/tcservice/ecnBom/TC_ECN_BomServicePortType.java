/*
 * Remote contract: one call with an array of TC_ECN_Bom bodies, one response.
 */
package com.elvatix.tcservice.ecnBom;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TC_ECN_BomServicePortType extends Remote {
    public TC_ECN_BomResponse ecn_Bom(TC_ECN_Bom[] body) throws RemoteException;
}
