// Stand-in for the OCM server: its five SOAP services and the two TC web pages, with state in memory.
package stubs.ocm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Services answer under /services/&lt;ServiceName&gt; (OCM_WS_BaseUrl = http://host:port/services), the
 * pages under /web/tc/ (OCM_Web_BaseUrl = http://host:port/web). Every service call needs the
 * AuthenticationToken header with a user and a password; its answer is RET_FLAG "S", or "E" with the
 * reasons in RET_LOG and nothing applied.
 */
public class OcmServer {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    /** service name -> {operation, namespace} */
    private static final Map<String, String[]> SERVICES = new HashMap<>();
    static {
        SERVICES.put("TC_Create_MaterialService", new String[] {"create_Material", "http://creatematerial.tcservice.elvatix.com"});
        SERVICES.put("TC_ECN_MaterialService", new String[] {"ecnMaterial", "http://ecnmaterial.tcservice.elvatix.com"});
        SERVICES.put("TC_Create_BomService", new String[] {"create_Bom", "http://createBom.tcservice.elvatix.com"});
        SERVICES.put("TC_ECN_BomService", new String[] {"ecn_Bom", "http://ecnBom.tcservice.elvatix.com"});
        SERVICES.put("TC_OrderBomService", new String[] {"ecn_OrderBom", "http://orderbom.tcservice.elvatix.com"});
    }

    private final HttpServer http;
    /** org -> material code -> fields */
    private final Map<String, Map<String, Map<String, String>>> materials = new HashMap<>();
    /** org -> BOM code -> component code -> line fields */
    private final Map<String, Map<String, Map<String, Map<String, String>>>> boms = new HashMap<>();
    /** org -> ECO code -> ECN BOM rows waiting for ecn_OrderBom */
    private final Map<String, Map<String, List<Map<String, String>>>> pendingEcn = new HashMap<>();

    private OcmServer(HttpServer http) {
        this.http = http;
        http.createContext("/services/", this::handleSoap);
        http.createContext("/web/tc/myip.jsp", this::handleMyIp);
        http.createContext("/web/tc/index.jsp", this::handleIndex);
    }

    /** Port 0 takes any free port. */
    public static OcmServer start(int port) throws IOException {
        OcmServer server = new OcmServer(HttpServer.create(new InetSocketAddress(port), 0));
        server.http.start();
        System.out.println("[OCM] listening on port " + server.port());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- SOAP services ----

    private void handleSoap(HttpExchange ex) throws IOException {
        String service = ex.getRequestURI().getPath().substring("/services/".length());
        String[] desc = SERVICES.get(service);
        if (desc == null || !"POST".equals(ex.getRequestMethod())) {
            log(ex, service + ": no such service");
            send(ex, 404, "text/plain", "no such service: " + service);
            return;
        }
        String op = desc[0], ns = desc[1];
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
            Element envelope = doc.getDocumentElement();
            Element token = child(child(envelope, "Header"), "AuthenticationToken");
            String user = text(child(token, "Username"));
            if (user.isEmpty() || text(child(token, "Password")).isEmpty()) {
                log(ex, service + ": refused, no credentials");
                fault(ex, "Client", "Authentication failed: the AuthenticationToken header with Username and Password is missing");
                return;
            }
            Element request = child(child(envelope, "Body"), op);
            if (request == null) {
                log(ex, service + ": no " + op + " element");
                fault(ex, "Client", "Operation " + op + " expected");
                return;
            }
            Element body = child(request, "body");
            List<Map<String, String>> rows = new ArrayList<>();
            String error;
            synchronized (this) {
                if ("ecn_OrderBom".equals(op)) {
                    error = confirmOrderBom(text(body));
                }
                else {
                    for (Node n = body == null ? null : body.getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n instanceof Element) {
                            Map<String, String> row = new LinkedHashMap<>();
                            for (Node f = n.getFirstChild(); f != null; f = f.getNextSibling()) {
                                if (f instanceof Element)
                                    row.put(f.getLocalName(), text((Element) f));
                            }
                            rows.add(row);
                        }
                    }
                    switch (op) {
                    case "create_Material": error = createMaterials(rows); break;
                    case "ecnMaterial": error = changeMaterials(rows); break;
                    case "create_Bom": error = createBoms(rows); break;
                    default: error = recordEcnBoms(rows); break;
                    }
                }
            }
            log(ex, service + "." + op + " user=" + user + ("ecn_OrderBom".equals(op) ? " eco=" + text(body) : " rows=" + rows.size())
                    + (error == null ? ": S" : ": E " + error.replace('\n', ' ')));
            String xml = "<ns1:" + op + "Response xmlns:ns1=\"" + ns + "\"><ns1:out>"
                    + "<ns1:RET_FLAG>" + (error == null ? "S" : "E") + "</ns1:RET_FLAG>"
                    + "<ns1:RET_LOG>" + esc(error == null ? "" : error) + "</ns1:RET_LOG>"
                    + "</ns1:out></ns1:" + op + "Response>";
            send(ex, 200, "text/xml; charset=utf-8", envelope(xml));
        }
        catch (Exception e) {
            log(ex, service + ": bad request " + e);
            fault(ex, "Client", "Bad request: " + e);
        }
    }

    private String createMaterials(List<Map<String, String>> rows) {
        List<String> errors = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Map<String, String> row : rows) {
            String org = get(row, "Organization_ID"), code = get(row, "Material_Code");
            if (materialsOf(org).containsKey(code) || !seen.add(org + "/" + code))
                errors.add("Material " + code + " already exists in organization " + org);
        }
        if (!errors.isEmpty())
            return String.join("\n", errors);
        for (Map<String, String> row : rows)
            materialsOf(get(row, "Organization_ID")).put(get(row, "Material_Code"), row);
        return null;
    }

    private String changeMaterials(List<Map<String, String>> rows) {
        List<String> errors = new ArrayList<>();
        for (Map<String, String> row : rows) {
            String org = get(row, "Organization_ID"), code = get(row, "Material_Code");
            if (!materialsOf(org).containsKey(code))
                errors.add("Material " + code + " does not exist in organization " + org);
        }
        if (!errors.isEmpty())
            return String.join("\n", errors);
        for (Map<String, String> row : rows)
            materialsOf(get(row, "Organization_ID")).put(get(row, "Material_Code"), row);
        return null;
    }

    private String createBoms(List<Map<String, String>> rows) {
        List<String> errors = new ArrayList<>();
        for (Map<String, String> row : rows) {
            String org = get(row, "Organization_ID"), bom = get(row, "BOM_Code");
            if (bomsOf(org).containsKey(bom))
                errors.add("BOM " + bom + " already exists in organization " + org);
            checkMaterials(row, errors);
        }
        if (!errors.isEmpty())
            return String.join("\n", new LinkedHashSet<>(errors));
        for (Map<String, String> row : rows) {
            Map<String, String> line = new LinkedHashMap<>(row);
            newBomLines(get(row, "Organization_ID"), get(row, "BOM_Code")).put(get(row, "Comp_Code"), line);
        }
        return null;
    }

    /** ECN BOM rows are checked now and applied when ecn_OrderBom confirms their ECO. */
    private String recordEcnBoms(List<Map<String, String>> rows) {
        List<String> errors = new ArrayList<>();
        for (Map<String, String> row : rows) {
            String org = get(row, "Organization_ID"), bom = get(row, "BOM_Code"), comp = get(row, "Comp_Code");
            String function = get(row, "FUNCTION");
            Map<String, Map<String, String>> lines = bomsOf(org).get(bom);
            if (get(row, "ECO_CODE").isEmpty())
                errors.add("BOM " + bom + ": ECO_CODE is missing");
            if (!"1".equals(function) && !"2".equals(function) && !"3".equals(function))
                errors.add("BOM " + bom + ": unknown FUNCTION " + function);
            if (lines == null)
                errors.add("BOM " + bom + " does not exist in organization " + org);
            else if (!"1".equals(function) && !lines.containsKey(comp))
                errors.add("BOM " + bom + " in organization " + org + " has no component " + comp);
            checkMaterials(row, errors);
        }
        if (!errors.isEmpty())
            return String.join("\n", new LinkedHashSet<>(errors));
        for (Map<String, String> row : rows) {
            pendingEcn.computeIfAbsent(get(row, "Organization_ID"), k -> new HashMap<>())
                    .computeIfAbsent(get(row, "ECO_CODE"), k -> new ArrayList<>()).add(row);
        }
        return null;
    }

    /** Applies the recorded ECN BOM rows of the ECO in their order: 1 adds, 2 changes, 3 removes a component. */
    private String confirmOrderBom(String eco) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, List<Map<String, String>>> byEco : pendingEcn.values()) {
            List<Map<String, String>> ecoRows = byEco.remove(eco);
            if (ecoRows != null)
                rows.addAll(ecoRows);
        }
        if (rows.isEmpty())
            return "No ECN BOM rows were recorded for ECO " + eco;
        for (Map<String, String> row : rows) {
            Map<String, Map<String, String>> lines = bomsOf(get(row, "Organization_ID")).get(get(row, "BOM_Code"));
            String comp = get(row, "Comp_Code");
            if ("3".equals(get(row, "FUNCTION"))) {
                lines.remove(comp);
                continue;
            }
            Map<String, String> line = new LinkedHashMap<>();
            line.put("BOM_Code", get(row, "BOM_Code"));
            line.put("Comp_Code", comp);
            line.put("Qty", get(row, "QTY"));
            line.put("Location", get(row, "LOCATION"));
            line.put("Note", get(row, "Note"));
            line.put("Search_no", get(row, "Search_No"));
            lines.put(comp, line);
        }
        return null;
    }

    private void checkMaterials(Map<String, String> row, List<String> errors) {
        String org = get(row, "Organization_ID");
        for (String code : new String[] {get(row, "BOM_Code"), get(row, "Comp_Code")}) {
            if (!materialsOf(org).containsKey(code))
                errors.add("Material " + code + " is unknown in organization " + org);
        }
    }

    private Map<String, Map<String, String>> materialsOf(String org) {
        return materials.computeIfAbsent(org, k -> new HashMap<>());
    }

    private Map<String, Map<String, Map<String, String>>> bomsOf(String org) {
        return boms.computeIfAbsent(org, k -> new HashMap<>());
    }

    private Map<String, Map<String, String>> newBomLines(String org, String bom) {
        return bomsOf(org).computeIfAbsent(bom, k -> new LinkedHashMap<>());
    }

    // ---- web pages ----

    private void handleMyIp(HttpExchange ex) throws IOException {
        log(ex, "myip.jsp");
        send(ex, 200, "text/plain; charset=utf-8", callerAddress(ex) + "\n");
    }

    /** sid must be the MD5 that OCMWebSession computes for the caller's address today; nc and gid are Base64. */
    private void handleIndex(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String expected;
        try {
            String text = "{Web_" + callerAddress(ex) + new SimpleDateFormat("yy-MM-dd").format(new Date()) + "}";
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b & 0xFF));
            expected = hex.toString();
        }
        catch (Exception e) {
            throw new IOException(e);
        }
        if (!expected.equals(query.get("sid"))) {
            log(ex, "index.jsp: refused, wrong sid");
            send(ex, 403, "text/html; charset=utf-8", "<html><body><h1>403</h1><p>Invalid sid</p></body></html>");
            return;
        }
        String nc, gid;
        try {
            nc = new String(Base64.getDecoder().decode(query.getOrDefault("nc", "")), StandardCharsets.UTF_8);
            gid = new String(Base64.getDecoder().decode(query.getOrDefault("gid", "")), StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException e) {
            log(ex, "index.jsp: bad nc or gid");
            send(ex, 400, "text/html; charset=utf-8", "<html><body><h1>400</h1><p>Bad nc or gid</p></body></html>");
            return;
        }
        log(ex, "index.jsp: nc=" + nc + " gid=" + gid);
        send(ex, 200, "text/html; charset=utf-8", "<html><head><title>OCM order BOM</title></head><body>"
                + "<h1>OCM order BOM</h1><p>ECO: " + esc(nc) + "</p><p>Organization: " + esc(gid) + "</p></body></html>");
    }

    // ---- helpers ----

    private static String callerAddress(HttpExchange ex) {
        return ex.getRemoteAddress().getAddress().getHostAddress();
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName()))
                return (Element) n;
        }
        return null;
    }

    private static String text(Element e) {
        return e == null ? "" : e.getTextContent().trim();
    }

    private static String get(Map<String, String> row, String field) {
        String v = row.get(field);
        return v == null ? "" : v;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static void fault(HttpExchange ex, String code, String reason) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:" + code + "</faultcode><faultstring>"
                + esc(reason) + "</faultstring></soap:Fault>"));
    }

    private static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void log(HttpExchange ex, String what) {
        System.out.println("[OCM] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " from " + callerAddress(ex) + ": " + what);
    }
}
