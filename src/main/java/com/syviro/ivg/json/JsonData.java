package com.syviro.ivg.json;

/**
 * 接口返回的信封：error_code（"0" 成功）、msg 和 data。
 */
public class JsonData {
	// "0" 成功，"-1" 连不上服务器
	protected String error_code;
	protected String message;
	// 信封里的 data：JSONObject、List 或简单值
	protected Object data;

	public JsonData() {
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	/**
	 * Reads error_code, msg and data from the envelope. The rows are kept as parsed (maps), so
	 * rowClass is not used.
	 */
	public void fromJson(JSONObject json, Class<?> rowClass) {
		if (json == null) {
			return;
		}
		Object code = json.get("error_code");
		error_code = code == null ? null : code.toString();
		Object msg = json.get("msg");
		message = msg == null ? null : msg.toString();
		data = json.get("data");
	}
}
