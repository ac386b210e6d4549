/*
 * Fixed pairs of a four-digit code and a user-facing message; ApiResult(ResultCode) copies both
 * into its fields.
 */
package net.vallanex.entity.api;

public enum ResultCode {
	SUCCESS("0000","请求成功"),
	FAIL("0001","请求失败"),
	NET_ERROR("4000", "网络异常,请确保网络正常"),
	SYSTEM_ERROR("5000","系统错误，请稍后重试");
	
	private String code;
	private String msg;

	private ResultCode(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

}
