// Stand-in for the Teamcenter rich client API: the session over an in-memory PLM loaded from a JSON data set.
package com.teamcenter.rac.kernel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.services.SelectionMediatorService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data set (UTF-8 JSON) that {@link #load(Path)} reads:
 * <pre>
 * { "types":       { "M6_PartRevision": "ItemRevision", ... },      type -> parent type
 *   "preferences": { "name": "value" or ["v1", "v2"], ... },
 *   "lovs":        { "M6 Purchase Org": [["real", "display"], ...], ... },
 *   "objects": [ { "uid": "...", "type": "...", "props": { "name": value, ... } }, ... ] }
 * </pre>
 * A prop value is a string, number, boolean, null or a list of these; a string "@uid" is a reference
 * to that object, a list of them a reference array (relations are such props on the primary object);
 * a date is a string "yyyy/MM/dd HH:mm:ss". Values convert on typed read.
 * The Java class of an object follows its type's parents in "types" (nearest wins): EPMTask ->
 * TCComponentTask, EPMJob/Job -> TCComponentProcess, ChangeItemRevision, ItemRevision, Item,
 * PSBOMViewRevision, Form, Folder; else TCComponent. Conventions the stand-in reads:
 * <ul>
 * <li>Item: item_id, revision_list (oldest first; filled from the revisions' items_tag when absent).
 * ItemRevision: items_tag, item_revision_id, release_status_list (non-empty = released: writes then
 * need the bypass), IMAN_master_form_rev, structure_revisions.</li>
 * <li>PSBOMViewRevision: bom_view (-> view_type -> name "view") and, beside "props",
 * "occurrences": [ { "seq": 10, "item": "@itemUid" or an item_id, "qty": 2, "M6_negative": "",
 * "M6_note1".."M6_note4": "", "M6_location": "" } ]. A BOM line takes the item's newest released
 * revision, else its newest revision.</li>
 * <li>Folder: contents. EPMTask: parent_task (a sub-task's root task), root_target_attachments (read on
 * the task the code holds, normally the root). EPMJob: root_task. A reassigned task's responsible_party
 * becomes the user id named by the preference (DecisionReassign).</li>
 * <li>Classification objects are not in the JSON: they are the PICM0 rows of DI_TC.</li>
 * </ul>
 */
public class TCSession {
	private static TCSession current;

	private final Map<String, String> types = new HashMap<String, String>();
	private final Map<String, Object> preferences = new HashMap<String, Object>();
	private final Map<String, String[][]> lovs = new HashMap<String, String[][]>();
	private final Map<String, TCComponent> components = new LinkedHashMap<String, TCComponent>();
	private final Map<String, TCComponentType> typeComponents = new HashMap<String, TCComponentType>();
	private final Deque<AbstractAIFOperation> operations = new ArrayDeque<AbstractAIFOperation>();
	private final Deque<Markpoint> markpoints = new ArrayDeque<Markpoint>();
	private final SelectionMediatorService selection = new SelectionMediatorService();
	private boolean bypass;

	/** Loads a data set into a new session and makes it the current one (RACUIUtil.getTCSession). */
	public static TCSession load(Path file) throws IOException, TCException {
		JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
				.getAsJsonObject();
		TCSession s = new TCSession();
		if (root.has("types"))
			for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("types").entrySet())
				s.types.put(e.getKey(), e.getValue().getAsString());
		if (root.has("preferences"))
			for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("preferences").entrySet())
				s.preferences.put(e.getKey(), s.convert(e.getValue()));
		if (root.has("lovs"))
			for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("lovs").entrySet()) {
				JsonArray pairs = e.getValue().getAsJsonArray();
				String[][] values = new String[pairs.size()][];
				for (int i = 0; i < values.length; i++)
					values[i] = new String[] { pairs.get(i).getAsJsonArray().get(0).getAsString(),
							pairs.get(i).getAsJsonArray().get(1).getAsString() };
				s.lovs.put(e.getKey(), values);
			}
		JsonArray objects = root.has("objects") ? root.getAsJsonArray("objects") : new JsonArray();
		for (JsonElement o : objects) {
			String uid = o.getAsJsonObject().get("uid").getAsString();
			if (s.components.put(uid, s.create(uid, o.getAsJsonObject().get("type").getAsString())) != null)
				throw new TCException("Duplicate uid " + uid);
		}
		for (JsonElement o : objects) {
			JsonObject jo = o.getAsJsonObject();
			TCComponent c = s.components.get(jo.get("uid").getAsString());
			if (jo.has("props"))
				for (Map.Entry<String, JsonElement> e : jo.getAsJsonObject("props").entrySet())
					c.props.put(e.getKey(), s.convert(e.getValue()));
		}
		for (JsonElement o : objects) {
			JsonObject jo = o.getAsJsonObject();
			TCComponent c = s.components.get(jo.get("uid").getAsString());
			if (jo.has("occurrences"))
				for (JsonElement occ : jo.getAsJsonArray("occurrences")) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					for (Map.Entry<String, JsonElement> e : occ.getAsJsonObject().entrySet())
						m.put(e.getKey(), s.convert(e.getValue()));
					if (m.get("item") instanceof String)
						m.put("item", new TCComponentItemType(s, "Item").find((String) m.get("item")));
					if (!(m.get("item") instanceof TCComponentItem))
						throw new TCException("Occurrence of " + c.getUid() + " names no item: " + occ);
					((TCComponentBOMViewRevision) c).occurrences.add(m);
				}
		}
		s.linkItemsAndRevisions();
		current = s;
		return s;
	}

	/** The session made current by the last load. */
	public static TCSession current() {
		return current;
	}

	private TCComponent create(String uid, String type) {
		String t = type;
		for (int depth = 0; t != null && depth < 100; t = types.get(t), depth++) {
			switch (t) {
			case "EPMTask":
				return new TCComponentTask(this, uid, type);
			case "EPMJob":
			case "Job":
				return new TCComponentProcess(this, uid, type);
			case "ChangeItemRevision":
				return new TCComponentChangeItemRevision(this, uid, type);
			case "ItemRevision":
				return new TCComponentItemRevision(this, uid, type);
			case "Item":
				return new TCComponentItem(this, uid, type);
			case "PSBOMViewRevision":
				return new TCComponentBOMViewRevision(this, uid, type);
			case "Form":
				return new TCComponentForm(this, uid, type);
			case "Folder":
				return new TCComponentFolder(this, uid, type);
			}
		}
		return new TCComponent(this, uid, type);
	}

	private Object convert(JsonElement v) throws TCException {
		if (v == null || v.isJsonNull())
			return null;
		if (v.isJsonArray()) {
			List<Object> l = new ArrayList<Object>();
			for (JsonElement e : v.getAsJsonArray())
				l.add(convert(e));
			return l;
		}
		JsonPrimitive p = v.getAsJsonPrimitive();
		if (p.isBoolean())
			return p.getAsBoolean();
		if (p.isNumber()) {
			String n = p.getAsString();
			return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) p.getAsDouble() : (Object) p.getAsLong();
		}
		String s = p.getAsString();
		if (s.startsWith("@")) {
			TCComponent c = components.get(s.substring(1));
			if (c == null)
				throw new TCException("Reference to an unknown uid: " + s);
			return c;
		}
		return s;
	}

	/** Fills items_tag from revision_list and revision_list from items_tag where one is missing. */
	private void linkItemsAndRevisions() {
		for (TCComponent c : components.values())
			if (c instanceof TCComponentItem)
				for (Object r : TCProperty.list(c.props.get("revision_list")))
					if (r instanceof TCComponentItemRevision)
						((TCComponent) r).props.putIfAbsent("items_tag", c);
		for (TCComponent c : components.values())
			if (c instanceof TCComponentItemRevision && c.props.get("items_tag") instanceof TCComponentItem) {
				TCComponent item = (TCComponent) c.props.get("items_tag");
				List<Object> revs = new ArrayList<Object>(TCProperty.list(item.props.get("revision_list")));
				if (!revs.contains(c)) {
					revs.add(c);
					item.props.put("revision_list", revs);
				}
			}
	}

	boolean isTypeOf(String type, String ancestor) {
		for (int depth = 0; type != null && depth < 100; type = types.get(type), depth++)
			if (type.equals(ancestor))
				return true;
		return false;
	}

	TCComponent component(String uid) {
		return components.get(uid);
	}

	Collection<TCComponent> allComponents() {
		return new ArrayList<TCComponent>(components.values());
	}

	/** The one ICO object of a PICM0 row. */
	TCComponentICO ico(String puid, String classId) {
		TCComponent c = components.get(puid);
		if (!(c instanceof TCComponentICO)) {
			c = new TCComponentICO(this, puid, classId);
			components.put(puid, c);
		}
		return (TCComponentICO) c;
	}

	String[][] lov(String name) {
		return lovs.get(name);
	}

	public TCComponentType getTypeComponent(String name) {
		TCComponentType t = typeComponents.get(name);
		if (t == null) {
			if (name.equals("RevisionRule"))
				t = new TCComponentRevisionRuleType(this);
			else if (name.equals("BOMWindow"))
				t = new TCComponentBOMWindowType(this);
			else if (name.equals("ListOfValues"))
				t = new TCComponentListOfValuesType(this);
			else if (isTypeOf(name, "Item"))
				t = new TCComponentItemType(this, name);
			else
				t = new TCComponentType(this, name);
			typeComponents.put(name, t);
		}
		return t;
	}

	public TCComponentManager getComponentManager() {
		return new TCComponentManager(this);
	}

	/** null for an unknown uid. */
	public TCComponent[] stringToComponent(String[] uids) {
		TCComponent[] comps = new TCComponent[uids.length];
		for (int i = 0; i < uids.length; i++)
			comps[i] = components.get(uids[i]);
		return comps;
	}

	public TCPreferenceService getPreferenceService() {
		return new TCPreferenceService(preferences);
	}

	/** What the host's selection holds; the OSGi bundle context serves it to the handlers. */
	public SelectionMediatorService getSelectionService() {
		return selection;
	}

	// ---- operations ----

	public synchronized void queueOperation(AbstractAIFOperation op) {
		operations.add(op);
	}

	public synchronized void queueOperationLater(AbstractAIFOperation op) {
		operations.add(op);
	}

	/** Runs the queued operations in order (including those they queue) until the queue is empty. */
	public void runQueuedOperations() {
		AbstractAIFOperation op;
		while ((op = nextOperation()) != null) {
			try {
				op.executeOperation();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized AbstractAIFOperation nextOperation() {
		return operations.poll();
	}

	// ---- bypass (BypassService) and markpoints (TcTX) ----

	public boolean isBypass() {
		return bypass;
	}

	public void setBypass(boolean on) {
		bypass = on;
	}

	/** The old values (present, value) of the properties written since it was placed. */
	private static final class Markpoint {
		final Map<TCComponent, Map<String, Object[]>> changes = new LinkedHashMap<TCComponent, Map<String, Object[]>>();
	}

	/** Starts recording the old value of each property written from now on. */
	public Object placeMarkpoint() {
		Markpoint mark = new Markpoint();
		markpoints.push(mark);
		return mark;
	}

	/** Keeps the changes since the markpoint (an enclosing markpoint can still undo them). */
	public void commitMarkpoint(Object mark) {
		if (!markpoints.contains(mark))
			return;
		Markpoint m;
		do {
			m = markpoints.pop();
			Markpoint outer = markpoints.peek();
			if (outer != null)
				for (Map.Entry<TCComponent, Map<String, Object[]>> e : m.changes.entrySet())
					for (Map.Entry<String, Object[]> pe : e.getValue().entrySet())
						outer.changes.computeIfAbsent(e.getKey(), k -> new LinkedHashMap<String, Object[]>())
								.putIfAbsent(pe.getKey(), pe.getValue());
		} while (m != mark);
	}

	/** Restores every property written since the markpoint. */
	public void rollbackMarkpoint(Object mark) {
		if (!markpoints.contains(mark))
			return;
		Markpoint m;
		do {
			m = markpoints.pop();
			for (Map.Entry<TCComponent, Map<String, Object[]>> e : m.changes.entrySet())
				for (Map.Entry<String, Object[]> pe : e.getValue().entrySet()) {
					if ((Boolean) pe.getValue()[0])
						e.getKey().props.put(pe.getKey(), pe.getValue()[1]);
					else
						e.getKey().props.remove(pe.getKey());
				}
		} while (m != mark);
	}

	void recordChange(TCComponent c, String name) {
		Markpoint mark = markpoints.peek();
		if (mark != null)
			mark.changes.computeIfAbsent(c, k -> new LinkedHashMap<String, Object[]>()).putIfAbsent(name,
					new Object[] { c.props.containsKey(name), c.props.get(name) });
	}
}
