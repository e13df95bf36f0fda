/*
 * Keeps organizations in first-seen order without duplicate IDs. A later entry whose ID is already
 * held is dropped, even if its tag or name differs, and null entries are skipped. Membership
 * checks scan the list linearly.
 */
package com.branoro.rac.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 不重复（按组织ID）的组织集合，忽略 null
 */
public class OrgSet implements Iterable<OrgDef> {
	protected final List<OrgDef> orgs = new ArrayList<OrgDef>();

	public OrgSet(List<OrgDef> list) {
		for (OrgDef org : list) {
			if (org != null && !hasOrg(org.orgID))
				orgs.add(org);
		}
	}

	public OrgSet(OrgDef[] array) {
		this(Arrays.asList(array));
	}

	public boolean hasOrg(OrgDef org) {
		return org != null && hasOrg(org.orgID);
	}

	public boolean hasOrg(int orgID) {
		for (OrgDef org : orgs) {
			if (org.orgID == orgID)
				return true;
		}
		return false;
	}

	public int numOfOrgs() {
		return orgs.size();
	}

	public OrgDef get(int index) {
		return orgs.get(index);
	}

	@Override
	public Iterator<OrgDef> iterator() {
		return orgs.iterator();
	}
}
