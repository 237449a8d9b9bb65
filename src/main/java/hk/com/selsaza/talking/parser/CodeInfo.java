/*
 * Holds three public strings, label, text and detail, all starting empty.
 */
package hk.com.selsaza.talking.parser;

public final class CodeInfo {
	public String label, text, detail;

	public CodeInfo() {
		label = "";
		text = "";
		detail = "";
	}
}
