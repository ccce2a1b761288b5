/*
 * Packet record passed to the native ProtocolUnpack: a command code, a length and a fixed
 * 1050-byte buffer, plus the receive command constants.
 */
package com.ixdavio.dsacamera;

public class Protocol {

	public final static int CMD_RX_PARAM = 0x82;
	public final static int CMD_RX_DATA = 0x83;
	public final static int CMD_RX_SN2 = 0x84;

	public int bCommand;
	public int wLen;
	public byte[] data = new byte[1050];

}
