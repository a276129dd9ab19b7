/*
 * Tests SQLUtil's text helpers: building in / not-in clauses, fixed-width padding, and the
 * fallback for a missing image.
 */
package com.torravio.jasper;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.math.BigDecimal;

import org.junit.Test;

public class SQLUtilTextTest {

	private final SQLUtil util;

	public SQLUtilTextTest() throws Exception {
		util = SQLUtil.getInstance();
	}

	@Test
	public void inAndNotIn() {
		// true opens the clause with and, false opens it with where. A blank or null list yields
		// no clause.
		assertEquals(" and a in (1,2) ", util.in(true, "a", "1,2"));
		assertEquals(" where a not in ('x') ", util.notIn(false, "a", "'x'"));
		assertEquals("", util.in(true, "a", " "));
		assertEquals("", util.notIn(true, "a", null));
	}

	@Test
	public void fillFieldsAndNumbers() {
		// Values are right-padded with spaces to the width. A null value becomes all spaces, and a
		// BigDecimal is padded in its string form.
		assertEquals("ab   ", util.fillFields("ab", 5));
		assertEquals("   ", util.fillFields(null, 3));
		assertEquals("12.5 ", util.fillFields(new BigDecimal("12.5"), 5));
		// Numbers get two implied decimals and zero-padding to six digits: 123.5 becomes 12350,
		// then 012350.
		assertEquals("000700", util.fillNumbers("7"));
		assertEquals("012350", util.fillNumbers("123.5"));
		assertEquals("123456", util.fillNumbers("1234.56"));
	}

	@Test
	public void findImage() throws Exception {
		File dir = new File("target");
		File logo = File.createTempFile("logo", ".png", dir);
		logo.deleteOnExit();
		assertEquals("target/" + logo.getName(), util.findImage("target", logo.getName()));
		// A missing file falls back to noimage.jpg in the same folder.
		assertEquals("target/noimage.jpg", util.findImage("target", "missing.png"));
	}

}
