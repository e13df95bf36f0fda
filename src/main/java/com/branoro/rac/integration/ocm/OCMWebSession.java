/*
 * Builds a browser session for the OCM web application from a Teamcenter session and opens OCM
 * pages with it. The constructor reads the base URL preference and asks the server for the
 * client's address. It then derives the sid from that address and today's date. launchForOrderBom
 * embeds the sid and the Base64-then-URL-encoded parameters in the page URL it opens.
 */
package com.branoro.rac.integration.ocm;

import com.branoro.rac.util.OrgDef;
import com.teamcenter.rac.aif.AIFShell;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;

/**
 * 
 * 针对OCM的网络会话信息、方法等；可以直接根据一个TcSession建立会话
 * 
 */
public class OCMWebSession {
    public final TCSession tcSession;
    public final String ocmWebBaseUrl;
    public final String sid;

    public OCMWebSession(TCSession session) throws Exception {
        this.tcSession = session;
        TCPreferenceService prefs = session.getPreferenceService();
        this.ocmWebBaseUrl = prefs.getString(4, "OCM_Web_BaseUrl",
                "http://ocm.example:81/web");
        
        URL urlCID = new URL(this.ocmWebBaseUrl + "/tc/myip.jsp");
        InputStream isCID = urlCID.openStream();
        try {
            // Only the first line of the response is used. An empty response leaves readLine
            // returning null, and the trim then fails with a NullPointerException. The stream is
            // closed in the finally block either way.
            String cid = new BufferedReader(new InputStreamReader(isCID)).readLine();
            cid = cid.trim();

            this.sid = getWEBTCID(cid);

            System.err.println("从[" + urlCID + "]获取到当前客户端IP地址为[" + cid + "]");
        } finally {
            isCID.close();
        }
    }

    /**
     * 启动OCM界面
     * 
     * @param ecID
     *            变更ID
     * @param org
     *            组织
     * @throws Exception
     */
    public void launchForOrderBom(String ecID, OrgDef org) throws Exception {
        Encoder ec = new Encoder();

        System.err.println("启动OCM界面，转码前： nc=[" + ecID + "], gid=[" + org.orgID + "]");

        // Only the parameter values are encoded; sid is already hex and goes in as is.
        String url = ocmWebBaseUrl + "/tc/index.jsp?" + "sid=" + sid + "&nc=" + ec.encode(ecID) + "&gid="
                + ec.encode(org.orgID);
        System.err.println("Launching OCM url: " + url);
        AIFShell shell = new AIFShell("text/html", url);
        shell.setFileExtension(".html");
        shell.start();
    }

    protected static class Encoder {
        protected final Base64 b64;

        public Encoder() {
            b64 = new Base64();
        }

        public String encode(Object o) throws Exception {
            // Example: "AB" becomes Base64 "QUI=", which URL encoding turns into "QUI%3D"; '+' and
            // '/' are escaped the same way. The input string's bytes come from the platform
            // default charset.
            return URLEncoder.encode(new String(b64.encode(String.valueOf(o).getBytes()), "ISO-8859-1"), "ISO-8859-1");
        }
    }

    private static String getWEBTCID(String userAddress) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        // The hashed text is "{Web_" + address + date as yy-MM-dd + "}", so the sid changes when
        // the local date changes, and an OCMWebSession keeps the sid from the day it was created.
        userAddress = "{Web_" + userAddress + sdf.format(new Date()) + "}";
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(userAddress.getBytes());
        byte[] hash = digest.digest();
        // Each MD5 byte becomes two lowercase hex digits, with a leading 0 for values below 16
        // (0x0a gives "0a"), so the 16 bytes give 32 characters.
        StringBuilder hex = new StringBuilder(64);
        for (int i = 0; i < hash.length; i++) {
            int val = hash[i] & 0xFF;
            if (val < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(val));
        }
        return hex.toString();
    }
}
