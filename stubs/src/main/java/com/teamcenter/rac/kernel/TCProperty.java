// Stand-in for the Teamcenter rich client API: one property of a component, converted on typed read.
package com.teamcenter.rac.kernel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * setXValue/setXValueArray write through to the component; setXValueData/setXValueArrayData change
 * only this object until the component's setTCProperty(ies) is called.
 */
public class TCProperty {
	static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

	private final TCComponent component;
	private final String name;
	private Object value;

	TCProperty(TCComponent component, String name, Object value) {
		this.component = component;
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	Object getValue() {
		return value;
	}

	/**
	 * Always true in this stub, so every property reads as editable, unlike the rich client, where
	 * the answer depends on the property.
	 */
	public boolean isEnabled() {
		return true;
	}

	public String getStringValue() {
		return display(value);
	}

	public String[] getStringValueArray() {
		List<Object> l = list(value);
		String[] a = new String[l.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = display(l.get(i));
		return a;
	}

	public int[] getIntValueArray() throws TCException {
		List<Object> l = list(value);
		int[] a = new int[l.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = toInt(l.get(i));
		return a;
	}

	public double getDoubleValue() throws TCException {
		return toDouble(value);
	}

	public double[] getDoubleValueArray() throws TCException {
		List<Object> l = list(value);
		double[] a = new double[l.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = toDouble(l.get(i));
		return a;
	}

	public Date[] getDateValueArray() throws TCException {
		List<Object> l = list(value);
		Date[] a = new Date[l.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = toDate(l.get(i));
		return a;
	}

	public TCComponent[] getReferenceValueArray() {
		return refs(value);
	}

	public void setStringValue(String v) throws TCException {
		value = v;
		component.write(name, v);
	}

	public void setDateValueArray(Date[] v) throws TCException {
		value = new ArrayList<Object>(Arrays.asList(v));
		component.write(name, value);
	}

	public void setStringValueArrayData(String[] v) {
		value = new ArrayList<Object>(Arrays.asList(v));
	}

	public void setIntValueArrayData(int[] v) {
		List<Object> l = new ArrayList<Object>(v.length);
		for (int i : v)
			l.add(i);
		value = l;
	}

	public void setDateValueArrayData(Date[] v) {
		value = new ArrayList<Object>(Arrays.asList(v));
	}

	@Override
	public String toString() {
		return display(value);
	}

	// ---- conversions shared by the components ----

	static String display(Object v) {
		if (v == null)
			return "";
		if (v instanceof Date)
			return new SimpleDateFormat(DATE_FORMAT).format((Date) v);
		if (v instanceof List) {
			StringBuilder sb = new StringBuilder();
			for (Object o : (List<?>) v) {
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(display(o));
			}
			return sb.toString();
		}
		return v.toString();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object v) {
		if (v == null)
			return new ArrayList<Object>();
		if (v instanceof List)
			return (List<Object>) v;
		return new ArrayList<Object>(Arrays.asList(v));
	}

	static TCComponent[] refs(Object v) {
		List<TCComponent> out = new ArrayList<TCComponent>();
		for (Object o : list(v))
			if (o instanceof TCComponent)
				out.add((TCComponent) o);
		return out.toArray(new TCComponent[0]);
	}

	static int toInt(Object v) throws TCException {
		if (v instanceof Number)
			return ((Number) v).intValue();
		if (v instanceof Boolean)
			return (Boolean) v ? 1 : 0;
		String s = display(v).trim();
		if (s.isEmpty())
			return 0;
		try {
			return (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new TCException("Not an integer: " + s);
		}
	}

	static double toDouble(Object v) throws TCException {
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		String s = display(v).trim();
		if (s.isEmpty())
			return 0;
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new TCException("Not a number: " + s);
		}
	}

	static Date toDate(Object v) throws TCException {
		if (v == null || v instanceof Date)
			return (Date) v;
		String s = display(v).trim();
		if (s.isEmpty())
			return null;
		try {
			return new SimpleDateFormat(s.length() > 10 ? DATE_FORMAT : "yyyy/MM/dd").parse(s);
		} catch (ParseException e) {
			throw new TCException("Not a date (" + DATE_FORMAT + "): " + s);
		}
	}
}
