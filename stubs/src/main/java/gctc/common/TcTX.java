// Stand-in for the maker's PLM transaction: a session markpoint that is committed or rolled back.
package gctc.common;

import com.teamcenter.rac.kernel.TCSession;

public class TcTX {
	private final TCSession session;
	private final Object markpoint;

	public TcTX(TCSession session) {
		this.session = session;
		this.markpoint = session.placeMarkpoint();
	}

	public void commit() {
		session.commitMarkpoint(markpoint);
	}

	/** Restores every property changed since this transaction began. */
	public void rollback() {
		session.rollbackMarkpoint(markpoint);
	}
}
