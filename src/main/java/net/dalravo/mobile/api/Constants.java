/*
 * Holds the base URL; service calls append a method name to it, as in URL_BASE + "OperPoint".
 */
package net.dalravo.mobile.api;

public class Constants {

	public static class Http {
		public static String URL_BASE = "http://api.school.example/photo.asmx/";
	}
}
