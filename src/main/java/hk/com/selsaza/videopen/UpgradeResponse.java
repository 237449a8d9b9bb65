package hk.com.selsaza.videopen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upgrade server's answer: {"code":0,"content":"<apk url>"}, or a non-zero code with
 * errorMessage.
 */
public final class UpgradeResponse {
	public int code;
	public String content;
	public String errorMessage;

	/**
	 * Reads the whole stream as UTF-8 JSON. An answer that is not JSON, or has no code, throws
	 * IOException.
	 */
	public UpgradeResponse(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int nread;
		while ((nread = in.read(buff)) != -1) {
			out.write(buff, 0, nread);
		}
		try {
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			code = json.getInt("code");
			content = json.optString("content", null);
			errorMessage = json.optString("errorMessage", null);
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
	}
}
