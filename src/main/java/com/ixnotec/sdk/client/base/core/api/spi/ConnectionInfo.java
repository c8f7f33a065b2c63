package com.ixnotec.sdk.client.base.core.api.spi;

import java.net.SocketAddress;

/** Describes a connection to the server. */
public interface ConnectionInfo {

	/** @return the host name/ip address of the server to connect to */
	String getHost();

	/** @return the authentication user */
	String getUser();

	/** @return the authentication password */
	String getPassword();

	/** @return the authentication token */
	String getToken();

	/** @return the client identifier */
	String getClientId();

	/** @return the socket address of the server */
	SocketAddress getSocketAddress();
}
