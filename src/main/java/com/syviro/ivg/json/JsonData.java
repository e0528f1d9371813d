package com.syviro.ivg.json;

/**
 * 接口返回的信封：error_code（"0" 成功），msg（失败时的提示）。
 */
public class JsonData {
	// "0" 成功，"-1" 连不上服务器
	protected String error_code;
	protected String msg;

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Reads error_code from the envelope; msg and data are not read, and rowClass is not used.
	 */
	public void fromJson(JSONObject json, Class<?> rowClass) {
		Object code = json.get("error_code");
		error_code = code == null ? null : code.toString();
	}
}
