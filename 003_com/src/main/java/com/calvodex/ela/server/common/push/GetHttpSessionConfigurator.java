package com.calvodex.ela.server.common.push;

import javax.servlet.http.HttpSession;
import javax.websocket.HandshakeResponse;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;

/**
 * Hands the logged-in user's id (the USER_ID of the HTTP session) to the push socket.
 */
public class GetHttpSessionConfigurator extends ServerEndpointConfig.Configurator {

	@Override
	public void modifyHandshake(ServerEndpointConfig config, HandshakeRequest request, HandshakeResponse response) {
		HttpSession httpSession = (HttpSession) request.getHttpSession();
		if (httpSession != null) {
			config.getUserProperties().put("USER_ID", httpSession.getAttribute("USER_ID"));
		}
	}
}
