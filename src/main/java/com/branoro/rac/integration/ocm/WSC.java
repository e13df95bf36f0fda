/*
 * Reads the OCM web service connection settings from Teamcenter preferences once, at construction,
 * and hands out SOAP stubs for five remote services: create material, ECN material, create BOM,
 * ECN BOM and order BOM. Each getter builds a new locator and joins a fixed service path to the
 * shared base URL. It then attaches the same credential header and the configured timeout, so
 * every call returns an independent, ready-to-use stub. Two static reflection helpers work on
 * JavaBean properties: one reports whether any readable property is null, and the other prints all
 * properties to standard error.
 */
package com.branoro.rac.integration.ocm;

import com.elvatix.service.CPCSOAPHeader;
import com.elvatix.tcservice.createBom.TC_Create_BomServiceHttpBindingStub;
import com.elvatix.tcservice.createBom.TC_Create_BomServiceLocator;
import com.elvatix.tcservice.creatematerial.TC_Create_MaterialServiceHttpBindingStub;
import com.elvatix.tcservice.creatematerial.TC_Create_MaterialServiceLocator;
import com.elvatix.tcservice.ecnBom.TC_ECN_BomServiceHttpBindingStub;
import com.elvatix.tcservice.ecnBom.TC_ECN_BomServiceLocator;
import com.elvatix.tcservice.ecnmaterial.TC_ECN_MaterialServiceHttpBindingStub;
import com.elvatix.tcservice.ecnmaterial.TC_ECN_MaterialServiceLocator;
import com.elvatix.tcservice.orderbom.TC_OrderBomServiceHttpBindingStub;
import com.elvatix.tcservice.orderbom.TC_OrderBomServiceLocator;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.net.URL;

public class WSC {
	/**
	 * Getters append a path that starts with "/", so this value should not end in a slash; a base
	 * of X/services gives X/services/TC_OrderBomService.
	 */
	protected final String ocmBaseUrl;
	/**
	 * Built once and shared; every stub receives its header through credential.getHeader().
	 */
	protected final CPCSOAPHeader credential;
	protected final int ocmTimeout;
	
	/**
	 * Each preference lookup passes its own fallback as the third argument; the user and password
	 * are combined into one header object here.
	 */
	public WSC(TCSession session) throws Exception {
		TCPreferenceService prefs = session.getPreferenceService();
		ocmBaseUrl = prefs.getString(4, "OCM_WS_BaseUrl", "http://203.0.113.10:9082/services");
		String ocmUser = prefs.getString(4, "OCM_WS_User", "ocm_user");
		String ocmPasswd = prefs.getString(4, "OCM_WS_Password", "<OCM_PASSWORD>");
		ocmTimeout = prefs.getInt(4, "OCM_WS_Timeout", 600000);
		credential = new CPCSOAPHeader(ocmUser, ocmPasswd);
	}
	
	/**
	 * Nothing is cached, so header and timeout are applied here on every call; a malformed base
	 * URL makes new URL throw before any stub exists.
	 */
	public TC_Create_MaterialServiceHttpBindingStub getCreateMaterialStub() throws Exception {
		TC_Create_MaterialServiceLocator createMaterialLocator = new TC_Create_MaterialServiceLocator();
		TC_Create_MaterialServiceHttpBindingStub createMaterialStub = (TC_Create_MaterialServiceHttpBindingStub) createMaterialLocator
				.getTC_Create_MaterialServiceHttpPort(new URL(ocmBaseUrl + "/TC_Create_MaterialService"));
		// The header must be set before the caller invokes any operation, or requests go out
		// without credentials.
		createMaterialStub.setHeader(credential.getHeader()); 
		createMaterialStub.setTimeout(ocmTimeout);
		return createMaterialStub;
	}
	
	public TC_ECN_MaterialServiceHttpBindingStub getEcnMaterialStub() throws Exception {
		TC_ECN_MaterialServiceLocator ecnMaterialLocator = new TC_ECN_MaterialServiceLocator();
		TC_ECN_MaterialServiceHttpBindingStub ecnMaterialStub = (TC_ECN_MaterialServiceHttpBindingStub) ecnMaterialLocator
				.getTC_ECN_MaterialServiceHttpPort(new URL(ocmBaseUrl + "/TC_ECN_MaterialService"));
		ecnMaterialStub.setHeader(credential.getHeader()); 
		ecnMaterialStub.setTimeout(ocmTimeout);
		return ecnMaterialStub;
	}
	
	public TC_Create_BomServiceHttpBindingStub getCreateBOMStub() throws Exception {
		TC_Create_BomServiceLocator createBOMLocator = new TC_Create_BomServiceLocator();
		TC_Create_BomServiceHttpBindingStub createBOMStub = (TC_Create_BomServiceHttpBindingStub) createBOMLocator
				.getTC_Create_BomServiceHttpPort(new URL(ocmBaseUrl + "/TC_Create_BomService"));
		createBOMStub.setHeader(credential.getHeader()); 
		createBOMStub.setTimeout(ocmTimeout);
		return createBOMStub;
	}
	
	public TC_ECN_BomServiceHttpBindingStub getEcnBOMStub() throws Exception {
		TC_ECN_BomServiceLocator ecnBOMLocator = new TC_ECN_BomServiceLocator();
		TC_ECN_BomServiceHttpBindingStub ecnBOMStub = (TC_ECN_BomServiceHttpBindingStub) ecnBOMLocator.getTC_ECN_BomServiceHttpPort(new URL(ocmBaseUrl + "/TC_ECN_BomService"));
		ecnBOMStub.setHeader(credential.getHeader()); 
		ecnBOMStub.setTimeout(ocmTimeout);
		return ecnBOMStub;
	}

	public TC_OrderBomServiceHttpBindingStub getOrderBOMStub() throws Exception {
		TC_OrderBomServiceLocator orderBOMLocator = new TC_OrderBomServiceLocator();
		TC_OrderBomServiceHttpBindingStub orderBOMStub = (TC_OrderBomServiceHttpBindingStub) orderBOMLocator
				.getTC_OrderBomServiceHttpPort(new URL(ocmBaseUrl + "/TC_OrderBomService"));
		orderBOMStub.setHeader(credential.getHeader());
		orderBOMStub.setTimeout(ocmTimeout);
		return orderBOMStub;
	}
	
	/**
	 * Reads every bean property through its getter and stops at the first null, returning true;
	 * returns false only when every read yields non-null. Exceptions from introspection or invoke
	 * propagate to the caller.
	 */
	public static boolean pojoHasNullFields(Object o) throws Exception {
		final BeanInfo bi = Introspector.getBeanInfo(o.getClass());
		for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
			Object v = pd.getReadMethod().invoke(o);
			if (v == null) return true;
		}
		return false;
	}
	
	/**
	 * Prints o's toString followed by each desc item separated by spaces, then one line per
	 * property; any exception is caught and printed, so output may stop partway but the caller
	 * never sees the failure.
	 */
	public static void dumpPojo(Object o, Object... desc) {
		try {
			System.err.print(" ** Object [" + o + "]");
			for (Object d: desc) {
				System.err.print(" ");
				System.err.print(d);
			}
			System.err.println();
			final BeanInfo bi = Introspector.getBeanInfo(o.getClass());
			for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
				// Introspector also reports the inherited "class" property, so that line appears
				// for every object.
				System.err.println("  * " + pd.getName() + "=[" + pd.getReadMethod().invoke(o) + "]");
			}
			System.err.println();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
}
