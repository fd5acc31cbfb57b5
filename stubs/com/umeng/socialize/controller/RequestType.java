/* Stand-in for the Umeng share SDK's RequestType: a plain local replacement. */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
