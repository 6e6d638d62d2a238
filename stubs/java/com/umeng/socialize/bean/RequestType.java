// Stand-in for the Umeng share SDK (served by no registry): the kind of social service asked for.
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
