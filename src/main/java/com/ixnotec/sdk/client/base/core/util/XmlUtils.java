package com.ixnotec.sdk.client.base.core.util;

import com.ixnotec.sdk.client.base.core.api.spi.LogFactory;
import com.ixnotec.sdk.client.base.core.api.spi.LogFactory.Logger2;
import com.ixnotec.sdk.client.base.core.protocol.Protocol.MessageType;

/** Generic XML and message type helper methods. */
public class XmlUtils {

	static private final Logger2 LOGGER = LogFactory.getLogger(XmlUtils.class);

	/**
	 * @param type
	 *            a message type
	 * 
	 * @return true if <code>type</code> belongs to the first group
	 */
	public static boolean isGroupOne(MessageType type) {
		short t = type.getValue();
		// Group one includes the primary and both aliases, matching the types normalizeType maps
		// to GROUP_ONE_PRIMARY.
		return (t == MessageType.GROUP_ONE_PRIMARY.getValue() || t == MessageType.GROUP_ONE_SECOND_ALIAS.getValue()
				|| t == MessageType.GROUP_ONE_FIRST_ALIAS.getValue());
	}

	/**
	 * @param type
	 *            a message type
	 * 
	 * @return true if <code>type</code> belongs to the second group
	 */
	public static boolean isGroupTwo(MessageType type) {
		short t = type.getValue();
		return (t == MessageType.GROUP_TWO_FIRST.getValue() || t == MessageType.GROUP_TWO_SECOND.getValue());
	}

	/**
	 * encodes the XML special characters in <code>input</code>.
	 * <p>
	 * note that existing entities such as &amp;quot; in <code>input</code> are
	 * <b>not</b> decoded prior to performing the encoding.
	 * </p>
	 * 
	 * @param input
	 *            intput string
	 * 
	 * @return encoded copy of <code>input</code>
	 */
	public static String escapeXml(String input) {
		LOGGER.isTraceEnabled();

		// The buffer grows as entities are inserted, so the loop bound re-reads length() on every
		// pass.
		StringBuffer buffer = new StringBuffer(input);

		for (int i = 0; i < buffer.length(); i++) {

			char c = buffer.charAt(i);

			switch (c) {
			case '&':
				// '&' is kept and "amp;" inserted after it; ++i plus the loop increment moves past
				// the inserted text, so the new chars are not rescanned.
				buffer.insert(++i, "amp;");
				break;

			case '<':
				buffer.deleteCharAt(i);
				buffer.insert(i, "&lt;");
				// The 4-char entity replaces 1 char; skipping 3 more plus the loop increment lands
				// just after it.
				i += 3;
				break;

			case '>':
				buffer.deleteCharAt(i);
				buffer.insert(i, "&gt;");
				i += 3;
				break;

			case '\"':
				buffer.deleteCharAt(i);
				buffer.insert(i, "&quot;");
				// The 6-char entity replaces 1 char; skipping 5 more plus the loop increment lands
				// just after it.
				i += 5;
				break;

			case '\'':
				buffer.deleteCharAt(i);
				buffer.insert(i, "&apos;");
				i += 5;
				break;

			default:
				continue;
			}
		}

		String output = buffer.toString();

		LOGGER.isTraceEnabled();

		return output;
	}

	/**
	 * @param type
	 *            incoming message type
	 * 
	 * @return a normalized message type
	 */
	public static MessageType normalizeType(MessageType type) {

		MessageType result = type;

		// Aliases are compared by reference, so only these exact constants are mapped; any other
		// type is returned unchanged.
		if (type == MessageType.GROUP_ONE_FIRST_ALIAS || type == MessageType.GROUP_ONE_SECOND_ALIAS) {
			result = MessageType.GROUP_ONE_PRIMARY;

		} else if (type == MessageType.GROUP_THREE_FIRST_ALIAS || type == MessageType.GROUP_THREE_SECOND_ALIAS
				|| type == MessageType.GROUP_THREE_FOURTH_ALIAS || type == MessageType.GROUP_THREE_THIRD_ALIAS) {
			result = MessageType.GROUP_THREE_PRIMARY;
		}

		if (LOGGER.isInfoEnabled()) {
			// The values are read but never logged.
			type.getValue();
			result.getValue();
		}

		return result;
	}
}
