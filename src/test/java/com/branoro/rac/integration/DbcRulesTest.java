/*
 * Tests `DBC`'s static SQL-fragment helpers in two ways. Some fragments are embedded in queries
 * run through a `TCDBC` on the `ocm` data set; others have their returned strings checked
 * directly. It covers quoting, equality or is-null conditions, date round trips, and how missing
 * numbers and dates become SQL `null` or zero.
 */
package com.branoro.rac.integration;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.NullSource;
import org.junit.jupiter.params.provider.ValueSource;

/** DBC's helpers that build the plug-in's SQL, run through DBC against the database as the jobs run them. */
public class DbcRulesTest extends LauncherTestBase {
	private TCDBC dbc;

	@BeforeEach
	void setUp() throws Exception {
		load("ocm");
		// Must follow `load`, because `launcher` and its session are only set there.
		dbc = new TCDBC(launcher.session);
	}

	/**
	 * Covers null and strings with apostrophes, including a leading doubled quote. For null, the
	 * test expects an empty string back.
	 */
	@ParameterizedTest
	@NullSource
	@ValueSource(strings = { "plain", "a'b", "''x'" })
	void quotedTextReadsBackUnchanged(String s) {
		assertEquals(s == null ? "" : s, dbc.executeQuery("select " + DBC.es(s) + " from dual")[0]);
	}

	@Test
	void equalityConditionMatchesTextAndTurnsBlankIntoIsNull() {
		// `sm` gives the tail of a condition: an equality that survives an apostrophe in the
		// value, or `" is null "` for null or blank text.
		assertAll(
				() -> assertEquals("1", dbc.executeQuery("select count(*) from PSMLB0 where PCID" + DBC.sm("ORG1001"))[0]),
				() -> assertEquals("1", dbc.executeQuery("select count(*) from SYNECOINFO where PROCESSSTATUS='New' and ECONUMBER"
						+ DBC.sm("S'01"))[0]),
				() -> assertEquals(" is null ", DBC.sm(null)),
				() -> assertEquals(" is null ", DBC.sm("  ")));
	}

	@Test
	void datesWrittenWithDsReadBackThroughDfAndDv() throws Exception {
		// Worked date: leap day 2024/02/29 23:05:09, with no milliseconds, so second precision is
		// enough for equality.
		Date d = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2024/02/29 23:05:09");
		// The value goes out as `ds`'s SQL literal and comes back as the text `df` formats in the
		// database. `dv` must then parse it to the same `Date`, and `formatDate` must give the
		// same text.
		String text = dbc.executeQuery("select " + DBC.df(DBC.ds(d)) + " from dual")[0];
		assertEquals("2024/02/29 23:05:09", text);
		assertEquals(d, DBC.dv(text));
		assertEquals(text, DBC.formatDate(d));
	}

	@Test
	void missingValuesBecomeSqlNullOrZero() {
		// `pn` writes `"null"` for zero and negative numbers and keeps positive ones. `pv` reads
		// empty or null text as 0.
		assertAll(
				() -> assertEquals("null", DBC.ds(null)),
				() -> assertEquals("", DBC.formatDate(null)),
				() -> assertNull(DBC.dv("")),
				() -> assertNull(DBC.dv(null)),
				() -> assertEquals("null", DBC.pn(0)),
				() -> assertEquals("null", DBC.pn(-3)),
				() -> assertEquals("7", DBC.pn(7)),
				() -> assertEquals("null", DBC.dn(Double.NaN)),
				() -> assertEquals(0, DBC.pv("")),
				() -> assertEquals(0, DBC.pv(null)),
				() -> assertEquals(12, DBC.pv("12")));
	}
}
