package com.evbetia.eavtoprokat.network;

import java.util.regex.Pattern;

/**
 * Checks that a text is a dotted IPv4 address, each part 0 to 255.
 */
public class IPValidator {

	private static final Pattern IPV4 = Pattern.compile(
			"^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

	public static boolean validate(String ip) {
		return IPV4.matcher(ip).matches();
	}
}
