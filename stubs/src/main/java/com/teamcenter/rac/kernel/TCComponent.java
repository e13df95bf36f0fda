// Stand-in for the Teamcenter rich client API: a business object of the in-memory PLM (see TCSession).
package com.teamcenter.rac.kernel;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Properties are kept as loaded (String, Number, Boolean, Date, TCComponent, or a List of these)
 * and converted on typed read. Writes go through write(), which refuses a released object unless
 * the session's bypass is on and records the old value for the session's markpoint.
 */
public class TCComponent implements InterfaceAIFComponent {
	protected final TCSession session;
	protected final String uid;
	protected final String type;
	final Map<String, Object> props = new LinkedHashMap<String, Object>();

	protected TCComponent(TCSession session, String uid, String type) {
		this.session = session;
		this.uid = uid;
		this.type = type;
	}

	public TCSession getSession() {
		return session;
	}

	public String getUid() {
		return uid;
	}

	@Override
	public String getType() {
		return type;
	}

	public boolean isTypeOf(String typeName) {
		return session.isTypeOf(type, typeName);
	}

	public TCComponentType getTypeComponent() throws TCException {
		return session.getTypeComponent(type);
	}

	/** The raw value of a property; BOM lines compute theirs. */
	Object value(String name) throws TCException {
		return props.get(name);
	}

	/** The names of the properties the object holds. */
	public String[] getPropertyNames() {
		return props.keySet().toArray(new String[0]);
	}

	public String getProperty(String name) throws TCException {
		return TCProperty.display(value(name));
	}

	public String[] getProperties(String[] names) throws TCException {
		String[] vals = new String[names.length];
		for (int i = 0; i < names.length; i++)
			vals[i] = getProperty(names[i]);
		return vals;
	}

	public int getIntProperty(String name) throws TCException {
		return TCProperty.toInt(value(name));
	}

	public Date getDateProperty(String name) throws TCException {
		return TCProperty.toDate(value(name));
	}

	public TCComponent getReferenceProperty(String name) throws TCException {
		Object v = value(name);
		return v instanceof TCComponent ? (TCComponent) v : null;
	}

	public TCComponent getRelatedComponent(String relation) throws TCException {
		TCComponent[] related = getRelatedComponents(relation);
		return related.length > 0 ? related[0] : null;
	}

	public TCComponent[] getRelatedComponents(String relation) throws TCException {
		return TCProperty.refs(value(relation));
	}

	public TCProperty getTCProperty(String name) throws TCException {
		return new TCProperty(this, name, value(name));
	}

	public void setIntProperty(String name, int v) throws TCException {
		write(name, v);
	}

	public void setDateProperty(String name, Date v) throws TCException {
		write(name, v);
	}

	public void setTCProperty(TCProperty p) throws TCException {
		write(p.getName(), p.getValue());
	}

	public void setTCProperties(TCProperty[] ps) throws TCException {
		for (TCProperty p : ps)
			setTCProperty(p);
	}

	/** Folder contents. */
	public AIFComponentContext[] getChildren() throws TCException {
		TCComponent[] children = getRelatedComponents("contents");
		AIFComponentContext[] ctxs = new AIFComponentContext[children.length];
		for (int i = 0; i < children.length; i++)
			ctxs[i] = new AIFComponentContext(children[i]);
		return ctxs;
	}

	/** The components that hold a reference to this one in any property. */
	public AIFComponentContext[] whereReferenced() throws TCException {
		List<AIFComponentContext> ctxs = new ArrayList<AIFComponentContext>();
		for (TCComponent c : session.allComponents())
			for (Object v : c.props.values())
				if (TCProperty.list(v).contains(this)) {
					ctxs.add(new AIFComponentContext(c));
					break;
				}
		return ctxs.toArray(new AIFComponentContext[0]);
	}

	public AIFComponentContext[] whereReferenced(boolean unused) throws TCException {
		return whereReferenced();
	}

	boolean isReleased() {
		return !TCProperty.list(props.get("release_status_list")).isEmpty();
	}

	void write(String name, Object v) throws TCException {
		if (isReleased() && !session.isBypass())
			throw new TCException("“" + this + "”已发布，不能修改属性 " + name);
		session.recordChange(this, name);
		props.put(name, v);
	}

	// The in-memory store has no cache, lock or pending save.
	public void refresh() {
	}

	public void clearCache() {
	}

	public void updateProperties(String[] names) {
	}

	public void lock() {
	}

	public void unlock() {
	}

	public void save() {
	}

	@Override
	public String toString() {
		Object s = props.get("object_string");
		if (s == null)
			s = props.get("object_name");
		return s != null ? TCProperty.display(s) : uid;
	}
}
