/*
 * Feeds garlaTix_2 Login and GetAudioProgramList responses built with an XML declaration and
 * envelope, and checks the service list they fill.
 */
package garlaTix;

import static org.junit.Assert.*;

import org.junit.Test;

/** The Importer's Login and GetAudioProgramList responses, as garlaTix_2 reads them off the socket. */
public class garlaTix_2Test
{
	static byte[] response(String body)
	{
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<HDRadio-Envelope><Importer-Message>" + body + "</Importer-Message></HDRadio-Envelope>").getBytes();
	}

	@Test
	public void responsesAreReadAfterTheirXmlDeclarationAndEachServiceByItsOwnType()
	{
		garlaTix_2 g = new garlaTix_2(false);
		byte login[] = response("<LoginResponse result=\"ok\"><Service id=\"9\" name=\"MPS\" type=\"audio\"><genre>0</genre></Service>"
			+ "<Service id=\"1\" name=\"Logo\" type=\"data\"><genre>3</genre><mimeType>image/png</mimeType></Service></LoginResponse>");
		assertTrue(g.processLoginRsp(login, login.length));
		// Index 1 is expected to be the Logo data service, after the audio service listed first.
		assertEquals("image/png", g.getServiceQ().get(1).getMimeType());

		byte programs[] = response("<GetAudioProgramList result=\"ok\"><Services><Service progId=\"1\" name=\"SPS1\" spId=\"SELF\"/></Services></GetAudioProgramList>");
		assertTrue(g.processAudioProgramListRsp(programs, programs.length));
		// The program list adds a third entry, at index 2, holding progId 1.
		assertEquals(1, g.getServiceQ().get(2).getProgId());

		byte refused[] = response("<GetAudioProgramList result=\"failed\"/>");
		// A failed result makes the call return false.
		assertFalse(g.processAudioProgramListRsp(refused, refused.length));
	}
}
