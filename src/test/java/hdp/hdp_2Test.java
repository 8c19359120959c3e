/*
 * Checks hdp_pack packs only bodyLen body bytes into a buffer sized for them, and a header with no
 * body.
 */
package hdp;

import static org.junit.Assert.*;

import org.junit.Test;

public class hdp_2Test
{
	@Test
	public void aBodyIsPackedToItsGivenLength() throws Exception
	{
		hdp_2 h = new hdp_2();
		HDR_HDP_INFO_t m = new HDR_HDP_INFO_t();
		m.body = "bodyAndMore".getBytes();
		m.bodyLen = 4;
		byte out[] = new byte[h.hdp_getHdrSize() + 4];
		assertEquals(1, h.hdp_pack(m, out));
		// ISO-8859-1 maps each byte to one char, so the packed bytes can be searched as text.
		assertTrue(new String(out, "ISO-8859-1").contains("body"));

		m.body = null;
		m.bodyLen = 0;
		assertEquals(1, h.hdp_pack(m, new byte[h.hdp_getHdrSize()]));
	}
}
