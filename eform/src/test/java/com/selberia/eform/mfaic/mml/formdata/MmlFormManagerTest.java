/*
 * Tests MmlFormManager, which loads request JSON of service, datasource, forms with fields and
 * per-page annotations, answers lookups by form and field id, and saves that data back. The first
 * test loads a copy of sample_REQ.json, checks the lookups and the saved output, then loads from a
 * string to show that a new load replaces the earlier forms. The second maps each kind of failure
 * to its MFAICError.
 */
package com.selberia.eform.mfaic.mml.formdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selberia.eform.mfaic.exception.MFAICError;
import com.selberia.eform.mfaic.exception.MFAICException;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MmlFormManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsAndSavesRequest() throws Exception {
		File req = tmp.newFile("req.json");
		// REPLACE_EXISTING is needed because newFile has already created the target file.
		Files.copy(MmlFormManagerTest.class.getResourceAsStream("/sample_REQ.json"), req.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		MmlFormManager manager = new MmlFormManager();
		manager.load(req.getPath());
		assertEquals("S100", manager.getServiceId());
		assertEquals("Hong Gildong", manager.getFieldValue("main", "NAME"));
		// An unknown field in a known form gives null, whereas an unknown form throws.
		assertNull(manager.getFieldValue("main", "NOPE"));
		assertTrue(manager.getFieldCheck("main", "AGREE"));
		assertFalse(manager.getFieldCheck("main", "GENDER"));
		List<MmlFormAnnoItem> annos = manager.getPageAnno(1);
		assertEquals(2, annos.size());
		assertEquals("mm", annos.get(1).getTy());
		assertEquals(500f, annos.get(1).getX(), 0f);
		// A page without annotations gives null, not an empty list.
		assertNull(manager.getPageAnno(2));

		File copy = new File(tmp.getRoot(), "copy.json");
		manager.save(copy.getPath());
		JsonNode saved = new ObjectMapper().readTree(copy);
		assertEquals("crm", saved.get("datasource").asText());
		assertEquals(10, saved.get("forms").get(0).get("fields").size());
		assertEquals("{\"id\":\"ADDR\",\"type\":\"ta\",\"value\":\"Seoul Jung-gu Sejong-daero 110, City Hall\"}",
				saved.get("forms").get(0).get("fields").get(1).toString());
		// Annotations are not written back: the key is either absent or empty.
		assertFalse(saved.has("annos") && saved.get("annos").size() > 0);

		// A field with value 1 counts as checked, and the main form loaded earlier is gone after
		// this load.
		manager.loadFromString("{\"forms\":[{\"id\":\"f2\",\"fields\":[{\"id\":\"X\",\"value\":\"1\"}]}]}");
		assertTrue(manager.getFieldCheck("f2", "X"));
		assertFalse(manager.hasForm("main"));
	}

	@Test
	public void reportsMissingFileUnknownFormAndBadJson() throws Exception {
		MmlFormManager manager = new MmlFormManager();
		// load also takes a File, and a missing one gives FILE_NOT_FOUND_EXCEPTION.
		assertError(MFAICError.FILE_NOT_FOUND_EXCEPTION, () -> manager.load(new File(tmp.getRoot(), "none.json")));
		File bad = tmp.newFile("bad.json");
		Files.write(bad.toPath(), "{\"forms\": [".getBytes("UTF-8"));
		// The same truncated JSON gives INVALID_MML_FORMAT from a file but IO_EXCEPTION from a
		// string.
		assertError(MFAICError.INVALID_MML_FORMAT, () -> manager.load(bad));
		assertError(MFAICError.IO_EXCEPTION, () -> manager.loadFromString("{\"forms\": ["));
		// A form id that was never loaded makes both lookups throw NULL_POINTER_EXCEPTION rather
		// than return null.
		assertError(MFAICError.NULL_POINTER_EXCEPTION, () -> manager.getFieldValue("other", "NAME"));
		assertError(MFAICError.NULL_POINTER_EXCEPTION, () -> manager.getFieldCheck("other", "NAME"));
	}

	/**
	 * Lets lambdas throw the checked MFAICException, which Runnable does not allow.
	 */
	interface Call {
		void run() throws MFAICException;
	}

	/**
	 * Fails when call returns normally; any other exception type escapes and fails the test as an
	 * error.
	 */
	private static void assertError(MFAICError error, Call call) {
		try {
			call.run();
			fail("no " + error);
		} catch (MFAICException e) {
			assertEquals(error, e.getMfaicError());
		}
	}
}
