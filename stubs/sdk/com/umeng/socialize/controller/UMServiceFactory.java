package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng social SDK's entry point: a service for the descriptor (login or share).
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
