/*
 * A plain stand-in for the ICS server (the remote identity, subscription and licensing service this
 * library talks to over HTTP/XML). It is not the product: it was written from this library's own
 * requests and reply handlers, for the tests and the README example, and answers only what those
 * send.
 *
 * It keeps its data in memory, loaded at start from an XML data file (stubs/data/ics-sample.xml
 * shows every kind, in the same shapes as the replies) and changed by requests, and computes each
 * reply from that data. Plain rules:
 * - A session starts with the guest identity; an authentication adds every identity whose stored
 *   authentication matches it (username and password, external id, IP address or referring URL).
 * - Identity parents are the ids in its "parentIdDate/N" properties ("parentId~yyyy-MM-dd");
 *   resource parents are listed in its resourceNode.
 * - A licence is active when "activateDateTime" is not after now and "expires" (if any) not
 *   before; access to a resource is granted when an identity of the session, or an ancestor of
 *   one, holds an active licence to it or to one of its ancestors.
 * - A promotion is open to the identities in its groups and their descendants (to all when it
 *   has no groups).
 *
 * Run: java stubs/java/standin/IcsStandIn.java <port> <data file>   (JDK only; binds 127.0.0.1)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class IcsStandIn {

    private static final String API = "/api/rest/";
    private static final String[] KINDS = {"identity", "resource", "deliverable", "product", "subscription", "license", "promotion"};

    /** An error reply: its status code and message. */
    private static final class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Document doc;
    /** kind -> id -> entity element, in reply shape (resources are kept as their resourceNode) */
    private final Map<String, Map<String, Element>> store = new HashMap<String, Map<String, Element>>();
    private final Map<String, Set<String>> sessions = new HashMap<String, Set<String>>();
    private int next;
    private HttpServer server;

    public static void main(String[] args) throws Exception {
        IcsStandIn standIn = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("ICS stand-in listening on 127.0.0.1:" + standIn.getPort());
    }

    /** Starts a stand-in on 127.0.0.1 (port 0: a free port) with the data file's entities. */
    public static IcsStandIn start(int port, String dataFile) throws Exception {
        IcsStandIn standIn = new IcsStandIn(dataFile);
        // replies go out at once (headers and body are written apart)
        System.setProperty("sun.net.httpserver.nodelay", "true");
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        standIn.server.createContext("/", standIn::handle);
        standIn.server.start();
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private IcsStandIn(String dataFile) throws Exception {
        doc = builder().parse(new File(dataFile));
        for (String kind : KINDS) {
            store.put(kind, new LinkedHashMap<String, Element>());
        }
        clean(doc.getDocumentElement());
        Pattern number = Pattern.compile("(\\d+)$");
        for (Element e : kids(doc.getDocumentElement(), null)) {
            if (e.getTagName().equals("resource")) {
                e = el("resourceNode", null, e);
            }
            String kind = e.getTagName().equals("resourceNode") ? "resource" : e.getTagName();
            store.get(kind).put(id(e), e);
            Matcher m = number.matcher(id(e));
            if (m.find()) {
                next = Math.max(next, Integer.parseInt(m.group(1)) + 1);
            }
        }
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        int code;
        Node reply;
        try {
            String path = x.getRequestURI().getRawPath().substring(API.length());
            String sessionId = null;
            int semi = path.indexOf(";sessionid=");
            if (semi >= 0) {
                sessionId = path.substring(semi + ";sessionid=".length());
                path = path.substring(0, semi);
            }
            Map<String, String> form = form(new String(readAll(x.getRequestBody()), "UTF-8"));
            String field = form.isEmpty() ? "" : form.keySet().iterator().next();
            String value = form.get(field);
            Element in = value == null || value.trim().isEmpty() ? null : parse(value);
            Object[] result = route(x.getRequestMethod(), path.split("/"), sessionId, field, in,
                    form(x.getRequestURI().getRawQuery()));
            code = (Integer) result[0];
            reply = (Node) result[1];
        } catch (Fault f) {
            code = f.code;
            reply = el("error", null, el("statusCode", String.valueOf(f.code)), el("message", f.getMessage()));
        } catch (Exception e) {
            code = 400;
            reply = el("error", null, el("statusCode", "400"), el("message", String.valueOf(e)));
        }
        byte[] out = xml(reply).getBytes("UTF-8");
        x.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        x.sendResponseHeaders(code, out.length);
        OutputStream os = x.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object[] route(String method, String[] p, String sid, String field, Element in, Map<String, String> query) throws Exception {
        if (p[0].equals("session")) {
            return session(method, p.length > 1 ? p[1] : null, field, in);
        }
        Set<String> session = sessions.get(sid);
        if (session == null) {
            throw new Fault(403, "No session " + sid);
        }
        Object[] reply = p[0].equals("identity") ? identity(method.equals("GET"), p, field, in) : null;
        return reply != null ? reply : other(method, p, session, field, in, query);
    }

    /** Session create, read, update (authentication or identities) and delete. */
    private Object[] session(String method, String a, String field, Element in) {
        if (a == null && method.equals("POST")) {
            Set<String> ids = new LinkedHashSet<String>(Collections.singleton("guest"));
            if (in != null) {
                ids.addAll(authenticate(in));
            }
            String id = UUID.randomUUID().toString();
            sessions.put(id, ids);
            return reply(201, el("session", null, el("id", id)));
        }
        Set<String> session = a == null ? null : sessions.get(a);
        if (session == null) {
            throw new Fault(404, "No session " + a);
        }
        if (method.equals("GET")) {
            Element list = list("identities", "identity", session, true);
            if (!store.get("identity").containsKey("guest")) {
                list.insertBefore(el("identity", null, el("id", "guest")), list.getFirstChild());
            }
            return reply(200, list);
        }
        if (method.equals("DELETE")) {
            sessions.remove(a);
            return reply(200, el("session", null, el("id", a)));
        }
        if (field.equals("identities")) {
            for (Element identity : kids(in, "identity")) {
                session.add(id(get("identity", text(identity, "id"))));
            }
        } else {
            session.addAll(authenticate(in));
        }
        return reply(303, el("session", null, el("id", a)));
    }

    /** The identity create and searches, nodes, relations and ancestor paths; null for the plain entity requests. */
    private Object[] identity(boolean get, String[] p, String field, Element in) {
        String a = p.length > 1 ? p[1] : null;
        if (a == null && field.equals("identity")) {
            return reply(201, el("identity", null, el("id", create(in))));
        }
        if (a == null && field.equals("authentication")) {
            Map<String, String> criteria = new HashMap<String, String>();
            for (String name : Arrays.asList("username", "password", "externalId", "ipAddressInfo", "referringUrl")) {
                if (val(in, name) != null) {
                    criteria.put(name, val(in, name));
                }
            }
            return reply(200, list("identities", "identity", ids(byAuthentication(criteria)), true));
        }
        if (a == null) {
            return reply(200, list("identities", "identity", ids(search("identity", in)), "true".equals(in.getAttribute("includeAuthentications"))));
        }
        if (a.equals("node") && p.length == 2) {
            if (get) {
                return reply(200, roots("identity"));
            }
            Element own = child(in, "identity");
            String id = create(own);
            in.removeChild(own);
            updateNode("identity", id, in);
            return reply(201, el("identity", null, el("id", id)));
        }
        if (a.equals("node")) {
            if (get) {
                return reply(200, node("identity", p[2]));
            }
            updateNode("identity", id(get("identity", p[2])), in);
            return reply(303, el("identity", null, el("id", p[2])));
        }
        if (a.equals("parents") || a.equals("children")) {
            get("identity", p[2]);
            return reply(200, list("identities", "identity", a.equals("parents") ? parents("identity", p[2]) : children("identity", p[2]), false));
        }
        if (a.equals("ancestorpath")) {
            Element paths = el("paths", null);
            for (String parent : parents("identity", id(get("identity", p[2])))) {
                for (List<String> path : up(parent, 0)) {
                    Element list = el("array-list", null);
                    for (String id : path) {
                        list.appendChild(el("id", id));
                    }
                    paths.appendChild(list);
                }
            }
            return reply(200, paths);
        }
        return null;
    }

    /** Resources, licences, subscriptions, promotions, authorization and the plain entity requests. */
    private Object[] other(String method, String[] p, Set<String> session, String field, Element in, Map<String, String> query)
            throws Exception {
        boolean get = method.equals("GET");
        String kind = p[0];
        String a = p.length > 1 ? p[1] : null;
        if (kind.equals("resource") && "node".equals(a)) {
            if (p.length == 2 && get) {
                return reply(200, roots("resource"));
            }
            if (p.length == 2) {
                String id = val(child(in, "resource"), "id") != null ? val(child(in, "resource"), "id") : mint("res");
                store.get("resource").put(id, el("resourceNode", null, el("resource", null, el("id", id))));
                updateNode("resource", id, in);
                return reply(201, el("resource", null, el("id", id)));
            }
            if (get) {
                return reply(200, node("resource", p[2]));
            }
            updateNode("resource", id(get("resource", p[2])), in);
            return reply(303, el("resource", null, el("id", p[2])));
        }
        if (kind.equals("resource") && a == null && field.equals("resource")) {
            String id = val(in, "id") != null ? val(in, "id") : mint("res");
            Element node = el("resourceNode", null, el("resource", null, el("id", id)));
            merge(child(node, "resource"), in);
            store.get("resource").put(id, node);
            return reply(201, el("resource", null, el("id", id)));
        }
        if (kind.equals("resource") && get && query.containsKey("identities")) {
            Set<String> resources = withAncestors("resource", Collections.singleton(id(get("resource", a))));
            Element list = el("entitlements", null);
            for (Element identity : kids(parse(query.get("identities")), "identity")) {
                String identityId = text(identity, "id");
                String licence = licence(withAncestors("identity", Collections.singleton(identityId)), resources);
                Element entitlement = el("entitlement", null, el("resourceId", a), el("identityId", identityId));
                if (licence != null) {
                    entitlement.appendChild(el("licenseId", licence));
                }
                list.appendChild(entitlement).appendChild(el("accessible", String.valueOf(licence != null)));
            }
            return reply(200, list);
        }
        if (kind.equals("license") && a == null && field.equals("identity")) {
            List<String> licences = new ArrayList<String>();
            for (Element licence : store.get("license").values()) {
                if (val(in, "identityId").equals(text(licence, "identityId"))
                        && ("true".equals(in.getAttribute("allLicenses")) || active(licence))) {
                    licences.add(id(licence));
                }
            }
            return reply(200, list("licenses", "license", licences, false));
        }
        if (kind.equals("license") && a == null && field.equals("license")) {
            String definition = val(in, "licenseDefinitionId");
            Element licence = el("license", null, el("id", mint("lic")), el("identityId", val(in, "identityId")),
                    el("resourceId", val(in, "resourceId")), el("licenseDefinition", null, el("id", definition)));
            for (Element other : store.get("license").values()) {
                Element otherDefinition = child(other, "licenseDefinition");
                if (otherDefinition != null && text(otherDefinition, "id").equals(definition)) {
                    licence.replaceChild(otherDefinition.cloneNode(true), child(licence, "licenseDefinition"));
                    break;
                }
            }
            merge(licence, in);
            store.get("license").put(id(licence), licence);
            return reply(201, el("license", null, el("id", id(licence))));
        }
        if (kind.equals("subscription") && a == null && field.equals("subscription")) {
            return reply(201, el("subscription", null, el("id", subscribe(in))));
        }
        if (kind.equals("promotion") && "evaluate".equals(a)) {
            Set<String> who = p.length > 2 ? Collections.singleton(id(get("identity", p[2]))) : session;
            List<String> promotions = new ArrayList<String>();
            for (Element promotion : store.get("promotion").values()) {
                if (open(promotion, who)) {
                    promotions.add(id(promotion));
                }
            }
            return reply(200, list("promotions", "promotion", promotions, false));
        }
        if (kind.equals("promotion") && "eligibility".equals(a)) {
            Set<String> who = in != null ? Collections.singleton(id(get("identity", val(in, "id")))) : session;
            return reply(200, el("result", null, el("eligible", String.valueOf(open(get("promotion", p[2]), who)))));
        }
        if (kind.equals("authorize")) {
            Element resource = child(in, "resource");
            List<Element> found = new ArrayList<Element>();
            if (val(resource, "uri") != null) {
                for (Element node : store.get("resource").values()) {
                    if (val(resource, "uri").equals(props(node).get("uri"))) {
                        found.add(node);
                    }
                }
            } else {
                found = search("resource", child(resource, "propertyExpression"));
            }
            String licence = found.isEmpty() ? null
                    : licence(withAncestors("identity", session), withAncestors("resource", ids(found)));
            Element decision = el("decision", null, el("success", String.valueOf(licence != null)),
                    el("message", found.isEmpty() ? "No resource matches the request" : licence == null ? "No active licence to the resource" : "Access granted"),
                    el("code", found.isEmpty() ? "RESOURCE_NOT_FOUND" : licence == null ? "NO_LICENSE" : "GRANTED"));
            if (licence != null) {
                decision.appendChild(el("licenseId", licence));
            }
            Element authorize = el("authorize", null, decision);
            authorize.setAttribute("spend", in.getAttribute("spend"));
            return reply(200, authorize);
        }
        if (!store.containsKey(kind)) {
            throw new Fault(404, "No such resource " + kind);
        }
        if (a == null) {
            return reply(200, list(kind + "s", kind, ids(search(kind, in)), false));
        }
        Element entity = get(kind, a);
        if (method.equals("DELETE")) {
            store.get(kind).remove(a);
            return reply(200, el(kind, null, el("id", a)));
        }
        if (get) {
            return reply(200, kind.equals("resource") ? child(entity, "resource") : entity);
        }
        merge(kind.equals("resource") ? child(entity, "resource") : entity, in);
        return reply(303, el(kind, null, el("id", a)));
    }

    private static Object[] reply(int code, Node xml) {
        return new Object[] {code, xml};
    }

    /** The identities an authentication names; a username or external id that matches none is refused. */
    private Set<String> authenticate(Element authentication) {
        Set<String> ids = new LinkedHashSet<String>();
        if (val(authentication, "username") != null) {
            Map<String, String> criteria = new HashMap<String, String>();
            criteria.put("username", val(authentication, "username"));
            criteria.put("password", text(authentication, "password") == null ? "" : text(authentication, "password"));
            if (!ids.addAll(ids(byAuthentication(criteria)))) {
                throw new Fault(403, "Invalid username or password.");
            }
        }
        for (String name : Arrays.asList("externalId", "ipAddressInfo", "referringUrl")) {
            if (val(authentication, name) != null) {
                List<Element> found = byAuthentication(Collections.singletonMap(name, val(authentication, name)));
                if (found.isEmpty() && name.equals("externalId")) {
                    throw new Fault(403, "Unknown external id " + val(authentication, name) + ".");
                }
                ids.addAll(ids(found));
            }
        }
        if (ids.isEmpty()) {
            throw new Fault(403, "No identity matches the authentication.");
        }
        return ids;
    }

    /** Identities with an authentication whose fields equal all the criteria (usernames in any case). */
    private List<Element> byAuthentication(Map<String, String> criteria) {
        List<Element> found = new ArrayList<Element>();
        if (criteria.isEmpty()) {
            throw new Fault(400, "No authentication data.");
        }
        for (Element identity : store.get("identity").values()) {
            for (Element authentication : kids(child(identity, "authentications"), "authentication")) {
                boolean match = true;
                for (Map.Entry<String, String> c : criteria.entrySet()) {
                    String stored = text(authentication, c.getKey());
                    match &= c.getKey().equals("username") ? c.getValue().equalsIgnoreCase(stored) : c.getValue().equals(stored);
                }
                if (match) {
                    found.add(identity);
                    break;
                }
            }
        }
        return found;
    }

    private String create(Element in) {
        Element identity = el("identity", null, el("id", mint("id")));
        merge(identity, in);
        store.get("identity").put(id(identity), identity);
        return id(identity);
    }

    /**
     * Merges properties (an empty value removes one) and, for identities, authentications (one with
     * only an id is removed, one with an id replaced, one without an id added).
     */
    private void merge(Element entity, Element in) {
        for (Element authentication : kids(child(in, "authentications"), "authentication")) {
            String username = val(authentication, "username");
            if (username != null) {
                for (Element holder : byAuthentication(Collections.singletonMap("username", username))) {
                    if (!id(holder).equals(id(entity))) {
                        throw new Fault(409, "Username " + username + " is already in use.");
                    }
                }
            }
        }
        for (Element property : kids(child(in, "properties"), "property")) {
            setProperty(entity, text(property, "name"), text(property, "value"));
        }
        for (Element authentication : kids(child(in, "authentications"), "authentication")) {
            String authenticationId = val(authentication, "id");
            Element old = null;
            for (Element existing : kids(child(entity, "authentications"), "authentication")) {
                if (authenticationId != null && authenticationId.equals(text(existing, "id"))) {
                    old = existing;
                }
            }
            if (old != null) {
                old.getParentNode().removeChild(old);
            }
            if (authenticationId != null && kids(authentication, null).size() == 1) {
                continue;
            }
            Element copy = (Element) doc.importNode(authentication, true);
            if (authenticationId == null) {
                copy.insertBefore(el("id", mint("auth")), copy.getFirstChild());
            }
            childOrNew(entity, "authentications").appendChild(copy);
        }
    }

    private void setProperty(Element entity, String name, String value) {
        Element properties = childOrNew(entity, "properties");
        for (Element property : kids(properties, "property")) {
            if (name.equals(text(property, "name"))) {
                properties.removeChild(property);
            }
        }
        if (value != null && !value.isEmpty()) {
            properties.appendChild(el("property", null, el("name", name), el("value", value)));
        }
    }

    /** Applies an identityNode or resourceNode body: the entity's properties and parent/child add/remove lists. */
    private void updateNode(String kind, String id, Element in) {
        Element entity = get(kind, id);
        Element own = child(in, kind);
        if (own != null) {
            merge(kind.equals("resource") ? child(entity, "resource") : entity, own);
        }
        if (kind.equals("resource")) {
            merge(child(entity, "resource"), in);
        }
        for (String relation : Arrays.asList("parents", "children")) {
            for (Element list : kids(in, relation)) {
                for (String action : Arrays.asList("add", "remove")) {
                    for (Element other : kids(child(list, action), "id")) {
                        String otherId = id(get(kind, other.getTextContent()));
                        String child = relation.equals("parents") ? id : otherId;
                        String parent = relation.equals("parents") ? otherId : id;
                        List<String> parents = parents(kind, child);
                        parents.remove(parent);
                        if (action.equals("add")) {
                            parents.add(parent);
                        }
                        setParents(kind, child, parents);
                    }
                }
            }
        }
    }

    private List<String> parents(String kind, String id) {
        List<String> parents = new ArrayList<String>();
        Element entity = store.get(kind).get(id);
        if (entity != null && kind.equals("resource")) {
            for (Element parent : kids(child(entity, "parents"), "resource")) {
                parents.add(text(parent, "id"));
            }
        } else if (entity != null) {
            for (String value : multi(entity, "parentIdDate").values()) {
                parents.add(value.split("~")[0]);
            }
        }
        return parents;
    }

    private void setParents(String kind, String id, List<String> parents) {
        Element entity = get(kind, id);
        if (kind.equals("resource")) {
            Element list = childOrNew(entity, "parents");
            while (list.getFirstChild() != null) {
                list.removeChild(list.getFirstChild());
            }
            for (String parent : parents) {
                list.appendChild(el("resource", null, el("id", parent)));
            }
            return;
        }
        Map<String, String> dates = new HashMap<String, String>();
        for (String value : multi(entity, "parentIdDate").values()) {
            dates.put(value.split("~")[0], value);
        }
        for (String name : multi(entity, "parentIdDate").keySet()) {
            setProperty(entity, name, null);
        }
        for (int i = 0; i < parents.size(); i++) {
            String value = dates.get(parents.get(i));
            setProperty(entity, "parentIdDate/" + i,
                    value != null ? value : parents.get(i) + "~" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }
    }

    /** The "name/N" properties of an entity, by N. */
    private Map<String, String> multi(Element entity, String name) {
        Map<String, String> values = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String a, String b) {
                return Integer.parseInt(a.substring(a.indexOf('/') + 1)) - Integer.parseInt(b.substring(b.indexOf('/') + 1));
            }
        });
        for (Map.Entry<String, String> property : props(entity).entrySet()) {
            if (property.getKey().matches(Pattern.quote(name) + "/\\d+")) {
                values.put(property.getKey(), property.getValue());
            }
        }
        return values;
    }

    private List<String> children(String kind, String id) {
        List<String> children = new ArrayList<String>();
        for (String other : store.get(kind).keySet()) {
            if (parents(kind, other).contains(id)) {
                children.add(other);
            }
        }
        return children;
    }

    private Set<String> withAncestors(String kind, Collection<String> ids) {
        Set<String> all = new LinkedHashSet<String>();
        List<String> todo = new ArrayList<String>(ids);
        while (!todo.isEmpty()) {
            String id = todo.remove(0);
            if (all.add(id)) {
                todo.addAll(parents(kind, id));
            }
        }
        return all;
    }

    /** Each path from an identity up to a root, the identity first. */
    private List<List<String>> up(String id, int depth) {
        List<List<String>> paths = new ArrayList<List<String>>();
        List<String> parents = depth > 50 ? new ArrayList<String>() : parents("identity", id);
        if (parents.isEmpty()) {
            paths.add(new ArrayList<String>(Collections.singleton(id)));
        }
        for (String parent : parents) {
            for (List<String> path : up(parent, depth + 1)) {
                path.add(0, id);
                paths.add(path);
            }
        }
        return paths;
    }

    private Element node(String kind, String id) {
        Element entity = get(kind, id);
        Element node = el(kind + "Node", null, (kind.equals("resource") ? child(entity, "resource") : entity).cloneNode(true));
        node.appendChild(list("parents", kind, parents(kind, id), false));
        node.appendChild(list("children", kind, children(kind, id), false));
        return node;
    }

    private Element roots(String kind) {
        List<String> roots = new ArrayList<String>();
        for (String id : store.get(kind).keySet()) {
            if (parents(kind, id).isEmpty()) {
                roots.add(id);
            }
        }
        return list(kind.equals("resource") ? "resources" : "identities", kind, roots, false);
    }

    /** Creates a subscription and its licence to the resource of the product's deliverable. */
    private String subscribe(Element in) {
        String identity = id(get("identity", val(in, "identityId")));
        Element product = get("product", val(in, "productId"));
        String resource = text(get("deliverable", text(child(product, "item"), "id")), "resourceId");
        Element subscription = el("subscription", null, el("id", mint("sub")), el("identityId", identity),
                el("productId", id(product)), el("currency", val(child(in, "countryContext"), "targetCurrency")));
        for (Element option : kids(in, "options")) {
            subscription.appendChild(option.cloneNode(true));
        }
        merge(subscription, in);
        store.get("subscription").put(id(subscription), subscription);
        Element licence = el("license", null, el("id", mint("lic")), el("identityId", identity), el("resourceId", resource),
                el("licenseDefinition", null, el("id", "ldSubscription"), el("licenseType", "subscription")));
        setProperty(licence, "subscriptionId", id(subscription));
        setProperty(licence, "productId", id(product));
        setProperty(licence, "activateDateTime", now());
        setProperty(licence, "expires", val(in, "licenseExpiryDate"));
        store.get("license").put(id(licence), licence);
        return id(subscription);
    }

    private boolean active(Element licence) {
        String from = props(licence).get("activateDateTime");
        String to = props(licence).get("expires");
        return (from == null || from.compareTo(now()) <= 0) && (to == null || to.compareTo(now()) >= 0);
    }

    /** The first active licence held by one of the identities to one of the resources, or null. */
    private String licence(Set<String> identities, Set<String> resources) {
        for (Element licence : store.get("license").values()) {
            if (identities.contains(text(licence, "identityId")) && resources.contains(text(licence, "resourceId")) && active(licence)) {
                return id(licence);
            }
        }
        return null;
    }

    private boolean open(Element promotion, Set<String> identities) {
        List<String> groups = ids(kids(child(promotion, "groups"), "id"));
        return groups.isEmpty() || !Collections.disjoint(groups, withAncestors("identity", identities));
    }

    /** The entities of a kind that match a propertyExpression, in its orderBy order. */
    private List<Element> search(String kind, Element expression) {
        List<Element> found = new ArrayList<Element>();
        for (Element entity : store.get(kind).values()) {
            if (test(expression, entity)) {
                found.add(entity);
            }
        }
        List<Element> orders = kids(expression, "orderBy");
        Collections.reverse(orders);
        for (final Element order : orders) {
            final String name = text(order, "propertyName");
            Comparator<Element> byValue = new Comparator<Element>() {
                public int compare(Element a, Element b) {
                    String va = value(a, name) == null ? "" : value(a, name);
                    return va.compareTo(value(b, name) == null ? "" : value(b, name));
                }
            };
            Collections.sort(found, "descend".equals(order.getAttribute("order")) ? Collections.reverseOrder(byValue) : byValue);
        }
        return found;
    }

    private boolean test(Element item, Element entity) {
        String tag = item.getTagName();
        if (tag.equals("propertyFilter")) {
            String value = value(entity, text(item, "propertyName"));
            String wanted = text(item, "filterValue");
            String operation = text(item, "operation");
            if (value == null) {
                return false;
            }
            if (operation.equals("matches") || "regularexpression".equals(text(item, "filterType"))) {
                return value.matches(wanted);
            }
            int order = value.compareTo(wanted);
            return operation.equals("exists") || operation.equals("equals") && order == 0
                    || operation.equals("equalsIgnoreCase") && value.equalsIgnoreCase(wanted)
                    || operation.equals("greaterThan") && order > 0 || operation.equals("greaterThanOrEqualTo") && order >= 0
                    || operation.equals("lessThan") && order < 0 || operation.equals("lessThanOrEqualTo") && order <= 0;
        }
        if (tag.equals("orderBy")) {
            return true;
        }
        boolean any = false;
        boolean all = true;
        for (Element part : kids(item, null)) {
            boolean result = test(part, entity);
            any |= result && !part.getTagName().equals("orderBy");
            all &= result;
        }
        return tag.equals("or") ? any : tag.equals("not") ? !all : all;
    }

    /** A property of an entity, else the text of its direct child of that name (such as id). */
    private String value(Element entity, String name) {
        Element own = entity.getTagName().equals("resourceNode") ? child(entity, "resource") : entity;
        return props(own).containsKey(name) ? props(own).get(name) : text(own, name);
    }

    private Map<String, String> props(Element entity) {
        Element own = entity.getTagName().equals("resourceNode") ? child(entity, "resource") : entity;
        Map<String, String> props = new LinkedHashMap<String, String>();
        for (Element property : kids(child(own, "properties"), "property")) {
            props.put(text(property, "name"), text(property, "value"));
        }
        return props;
    }

    private Element get(String kind, String id) {
        Element entity = id == null ? null : store.get(kind).get(id);
        if (entity == null) {
            throw new Fault(404, "No " + kind + " " + id);
        }
        return entity;
    }

    private String id(Element entity) {
        return entity.getTagName().equals("resourceNode") ? text(child(entity, "resource"), "id")
                : entity.getTagName().equals("id") ? entity.getTextContent() : text(entity, "id");
    }

    private List<String> ids(List<Element> entities) {
        List<String> ids = new ArrayList<String>();
        for (Element entity : entities) {
            ids.add(id(entity));
        }
        return ids;
    }

    /** Stored entities by id (resources without their node), identities with or without their authentications. */
    private Element list(String name, String kind, Collection<String> ids, boolean authentications) {
        Element list = el(name, null);
        for (String id : ids) {
            Element entity = store.get(kind).get(id);
            if (entity != null) {
                Element copy = (Element) (kind.equals("resource") ? child(entity, "resource") : entity).cloneNode(true);
                if (!authentications && child(copy, "authentications") != null) {
                    copy.removeChild(child(copy, "authentications"));
                }
                list.appendChild(copy);
            }
        }
        return list;
    }

    private String mint(String prefix) {
        return prefix + next++;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    // XML and form helpers

    private Element el(String name, String text, Node... children) {
        Element element = doc.createElement(name);
        if (text != null) {
            element.setTextContent(text);
        }
        for (Node child : children) {
            element.appendChild(child);
        }
        return element;
    }

    private static List<Element> kids(Element parent, String name) {
        List<Element> kids = new ArrayList<Element>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || n.getNodeName().equals(name))) {
                kids.add((Element) n);
            }
        }
        return kids;
    }

    private static Element child(Element parent, String name) {
        List<Element> kids = kids(parent, name);
        return kids.isEmpty() ? null : kids.get(0);
    }

    private static String text(Element parent, String name) {
        Element child = child(parent, name);
        return child == null ? null : child.getTextContent();
    }

    /** The text of a child, null when absent or blank. */
    private static String val(Element parent, String name) {
        String text = text(parent, name);
        return text == null || text.trim().isEmpty() ? null : text;
    }

    private Element childOrNew(Element parent, String name) {
        Element child = child(parent, name);
        return child != null ? child : (Element) parent.appendChild(el(name, null));
    }

    private static void clean(Node node) {
        for (Node n = node.getFirstChild(); n != null; ) {
            Node following = n.getNextSibling();
            if (n.getNodeType() == Node.COMMENT_NODE || n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty()
                    && node.getChildNodes().getLength() > 1) {
                node.removeChild(n);
            } else {
                clean(n);
            }
            n = following;
        }
    }

    private static DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder();
    }

    private Element parse(String xml) throws Exception {
        Element root = (Element) doc.importNode(builder().parse(new InputSource(new StringReader(xml))).getDocumentElement(), true);
        clean(root);
        return root;
    }

    private static String xml(Node node) {
        try {
            StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
